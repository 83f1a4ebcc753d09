/*
 * Builds a map with one "method" entry whose value is the string sendJSONData produces from "25"
 * and a JSON object holding userid, friendid and version.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendRq extends BaseRequest{

	public String userid;
	public String friendid;
	public String version;

	public HashMap<String, String> getMap() {
		HashMap<String, String> map = new HashMap<String,String>();
		JSONObject jsonobject = new JSONObject();
		try {
			// org.json removes a key whose value is null, so an unset field is left out of the
			// JSON rather than sent as null.
			jsonobject.put("userid", userid);
			jsonobject.put("friendid", friendid);
			jsonobject.put("version", version);

			map.put("method", HttpPostContentUtil.getInstance().sendJSONData("25", jsonobject));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
