/*
 * Builds a JSON object from userid, phonenumber, type, version, channelID, deviceid, imei, imsi
 * and a fixed platform value. It adds a key from VideoJNIUtil.getCheckPhone and stores the
 * sendJSONData string for "46" under the map's single "method" entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPhoneRq extends BaseRequest{

	public String userid;
	public String phonenumber; 
	public String type; 
	public String version;
	public String channelID; 
	public String deviceid;
	public String imei;
	public String imsi;
	/**
	 * Fixed to "android" and private, so every request sends this value, and it is also one of the
	 * key inputs.
	 */
	private String platform = "android";

	public HashMap<String, String> getMap() {
		HashMap<String, String> map = new HashMap<String,String>();
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("userid", userid);
			jsonobject.put("phonenumber", phonenumber);
			jsonobject.put("type", type);
			jsonobject.put("version", version);
			jsonobject.put("channelID", channelID);
			jsonobject.put("deviceid", deviceid);
			jsonobject.put("imei", imei);
			jsonobject.put("imsi", imsi);
			jsonobject.put("platform", platform);
			// The key covers userid, phonenumber, type, version, channelID and platform; deviceid,
			// imei and imsi are sent but do not enter it.
			jsonobject.put("key",
					VideoJNIUtil.getCheckPhone(userid, phonenumber, type, version, channelID, platform));

			map.put("method", HttpPostContentUtil.getInstance().sendJSONData("46", jsonobject));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
