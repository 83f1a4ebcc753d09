/*
 * Packs userid, friendid, version and a key into a JSON object; VideoJNIUtil.getAddChatBlack
 * computes the key from the first three. It then stores the string that sendJSONData builds from
 * "37" and that object as the map's only entry, "method".
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddChatBlackRq extends BaseRequest{

	public String userid;
	public String friendid;
	public String version;

	public HashMap<String, String> getMap() {
		HashMap<String, String> map = new HashMap<String,String>();
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("userid", userid);
			jsonobject.put("friendid", friendid);
			jsonobject.put("version", version);

			jsonobject.put("key",
					VideoJNIUtil.getAddChatBlack(userid, friendid, version));

			// This entry is added last, so a JSONException leaves the returned map empty.
			map.put("method", HttpPostContentUtil.getInstance().sendJSONData("37", jsonobject));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
