/*
 * Packs a user's feedback for sending: getMap puts userid, feedbackinfo and version into a JSON
 * object and stores what HttpPostContentUtil.sendJSONData returns for it under code "08" as the
 * single "method" entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRq extends BaseRequest{
	public String userid;
	public String feedbackinfo;
	public String version;

	public HashMap<String, String> getMap() {
		Map<String, String> loginMap = new HashMap<String, String>();
		JSONObject loginstm = new JSONObject();
		try {
			loginstm.put("userid", userid);
			loginstm.put("feedbackinfo", feedbackinfo);	
			loginstm.put("version", version);
			loginMap.put("method",HttpPostContentUtil.getInstance().sendJSONData("08", loginstm));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (HashMap<String, String>) loginMap;
	}	
	

}
