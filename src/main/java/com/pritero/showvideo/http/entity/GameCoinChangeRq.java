/*
 * Prepares a game coin change request. getMap fills a JSON object with userid, type, count,
 * version, channelID and the fixed platform, adds a key derived from those six values, and stores
 * the result of sending the JSON with code "51" under "method".
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCoinChangeRq extends BaseRequest {
	public String userid;
	public String channelID;
	public String type;
	public String version;
	public String count;
	private String platform="android";

	public HashMap<String, String> getMap() {
		Map<String, String> loginMap = new HashMap<String, String>();
		JSONObject loginstm = new JSONObject();
		try {
			loginstm.put("userid", userid);	
			loginstm.put("type", type);		
			loginstm.put("count", count);		
			loginstm.put("version", version);	
			loginstm.put("channelID", channelID);		
			loginstm.put("platform", platform);	
			// The key arguments are passed as userid, type, count, version, channelID, platform;
			// the key is computed once here, so changing a field afterwards requires another
			// getMap call.
			loginstm.put("key", VideoJNIUtil.gameCoinChange(userid, type, count, version, channelID, platform));
			
			loginMap.put("method",HttpPostContentUtil.getInstance().sendJSONData("51", loginstm));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return (HashMap<String, String>) loginMap;
	}
	

}
