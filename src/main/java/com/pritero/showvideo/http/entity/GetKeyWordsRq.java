/*
 * Builds the keyword request: getMap puts userid, position, version, channelID and the fixed
 * platform into JSON, adds a key computed from those five in the same order, and stores the result
 * of sending the JSON with code "53" as the "method" entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetKeyWordsRq extends BaseRequest {
	public String userid;
	public String position;
	public String version;
	public String channelID;	
	private String platform="android";

	public HashMap<String, String> getMap() {
		Map<String, String> loginMap = new HashMap<String, String>();
		JSONObject loginstm = new JSONObject();
		try {
			loginstm.put("userid", userid);		
			loginstm.put("position", position);
			loginstm.put("version", version);
			loginstm.put("channelID", channelID);
			loginstm.put("platform", platform);
			loginstm.put("key", VideoJNIUtil.getKeyWords(userid, position, version, channelID, platform));
			loginMap.put("method",HttpPostContentUtil.getInstance().sendJSONData("53", loginstm));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return (HashMap<String, String>) loginMap;
	}
	

}
