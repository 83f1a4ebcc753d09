/*
 * Builds the devote list request: getMap puts userid, roomid, type, version, channelID and the
 * fixed platform into JSON, adds a key computed from those six values in that order, and stores
 * the result of sending the JSON with code "55" under "method".
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewDevoteListRq extends BaseRequest {
	public String userid;
	public String roomid;
	public String type;
	public String version;
	public String channelID;
	private String platform="android";

	public HashMap<String, String> getMap() {
		Map<String, String> loginMap = new HashMap<String, String>();
		JSONObject loginstm = new JSONObject();
		try {
			loginstm.put("userid", userid);		
			loginstm.put("roomid", roomid);		
			loginstm.put("type", type);	
			loginstm.put("version", version);	
			loginstm.put("channelID", channelID);	
			loginstm.put("platform", platform);	
			loginstm.put("key",VideoJNIUtil.getNewDevoteList(userid, roomid, type, version, channelID, platform));
			loginMap.put("method",HttpPostContentUtil.getInstance().sendJSONData("55", loginstm));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return (HashMap<String, String>) loginMap;
	}
	

}
