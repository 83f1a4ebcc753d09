/*
 * Serializes userid, roomid, type, version and channelID to JSON, with a key from
 * VideoJNIUtil.getDevoteListRq over the same five values. It then puts the sendJSONData output for
 * "01" into a one-entry map under "method".
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DevoteListRq extends BaseRequest{

	public String userid;
	public String roomid;
	public String type;
	public String version;
	public String channelID;

	public HashMap<String, String> getMap() {
		HashMap<String, String> map = new HashMap<String,String>();
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("userid", userid);
			jsonobject.put("roomid", roomid);
			jsonobject.put("type", type);
			jsonobject.put("version", version);
			jsonobject.put("channelID", channelID);
			jsonobject.put("key",
					VideoJNIUtil.getDevoteListRq(userid, roomid, type, version, channelID));

			// A JSONException leaves the map empty, because this entry is added only after every
			// put succeeds.
			map.put("method", HttpPostContentUtil.getInstance().sendJSONData("01", jsonobject));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
