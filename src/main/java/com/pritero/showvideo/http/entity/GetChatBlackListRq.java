/*
 * Builds the chat black list request: getMap puts userid and version into JSON, adds a key
 * computed by VideoJNIUtil.getChatBlackList from those two values, and saves the result of sending
 * the JSON with code "38" as the "method" entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChatBlackListRq extends BaseRequest {
	public String userid;
	public String version;

	public HashMap<String, String> getMap() {
		Map<String, String> loginMap = new HashMap<String, String>();
		JSONObject loginstm = new JSONObject();
		try {
			loginstm.put("userid", userid);	
			loginstm.put("version", version);	
			loginstm.put("key",VideoJNIUtil.getChatBlackList(userid, version));
			loginMap.put("method",HttpPostContentUtil.getInstance().sendJSONData("38", loginstm));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return (HashMap<String, String>) loginMap;
	}

}
