/*
 * Wraps userid and email in a JSON object and stores the string that sendJSONData makes from "25"
 * and that object under the map's only key, "method".
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingEmailRq extends BaseRequest{

	public String userid;
	public String email;

	public HashMap<String, String> getMap() {
		HashMap<String, String> map = new HashMap<String,String>();
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("userid", userid);
			jsonobject.put("email", email);

			// If a JSONException is thrown before this line, the returned map is empty.
			map.put("method", HttpPostContentUtil.getInstance().sendJSONData("25", jsonobject));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
