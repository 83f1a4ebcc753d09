/*
 * Puts page, param, channelID and version into JSON, along with a key that
 * VideoJNIUtil.getRoomListInfo computes from page, param and channelID. It then stores the
 * sendJSONData result for "01" under "method".
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatroomListRq extends BaseRequest{

	public String page;
	public String version;
	public String channelID;
	public String param;

	public HashMap<String, String> getMap() {
		HashMap<String, String> map = new HashMap<String,String>();
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("page", page);
			jsonobject.put("param", param);
			jsonobject.put("channelID", channelID);
			jsonobject.put("version", version);
			// version is sent but is not an input to the key, so changing it leaves the key
			// unchanged.
			jsonobject.put("key",
					VideoJNIUtil.getRoomListInfo(page, param, channelID));

			map.put("method", HttpPostContentUtil.getInstance().sendJSONData("01", jsonobject));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

}
