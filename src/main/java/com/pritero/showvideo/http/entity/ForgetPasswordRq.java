/*
 * Builds the parameters for a forgotten password request: userid and email go into a JSON object,
 * which HttpPostContentUtil turns, with code "25", into the value of the map's single "method"
 * entry; on a JSONException that entry is missing and the map is empty.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordRq extends BaseRequest {
	public String userid;
	public String email;

	public HashMap<String, String> getMap() {
		Map<String, String> loginMap = new HashMap<String, String>();
		JSONObject loginstm = new JSONObject();
		try {
			loginstm.put("userid", userid);
			loginstm.put("email", email);	
			loginMap.put("method",HttpPostContentUtil.getInstance().sendJSONData("25", loginstm));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (HashMap<String, String>) loginMap;
	}	
}
