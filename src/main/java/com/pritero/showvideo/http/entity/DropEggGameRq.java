/*
 * Builds the request parameters for a drop egg game call. getMap puts the five public fields and
 * the fixed platform value into a JSON object, adds a key computed from those same six values, and
 * passes the JSON with the code "57" to HttpPostContentUtil, whose result becomes the map's only
 * entry, "method".
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DropEggGameRq extends BaseRequest {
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
			// The key is computed once here from userid, roomid, type, version, channelID,
			// platform, so changing a field afterwards needs another getMap call.
			loginstm.put("key",VideoJNIUtil.dropEggGame(userid, roomid, type, version, channelID, platform));
			loginMap.put("method",HttpPostContentUtil.getInstance().sendJSONData("57", loginstm));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return (HashMap<String, String>) loginMap;
	}

}
