/*
 * Builds the honor list request: getMap places only userid in a JSON object and stores what
 * HttpPostContentUtil returns for it with code "10" under "method"; a JSONException leaves the map
 * empty.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHonorListRq extends BaseRequest {
	public String userid;

	public HashMap<String, String> getMap() {
		Map<String, String> loginMap = new HashMap<String, String>();
		JSONObject loginstm = new JSONObject();
		try {
			loginstm.put("userid", userid);	
			loginMap.put("method",HttpPostContentUtil.getInstance().sendJSONData("10", loginstm));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return (HashMap<String, String>) loginMap;
	}
	

}
