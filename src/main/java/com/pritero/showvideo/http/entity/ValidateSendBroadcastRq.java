/*
 * Builds a broadcast-announcement request from user, type, content, room, version and channel plus
 * the fixed "android" platform, all placed in JSON. A "key" from
 * VideoJNIUtil.validateSendBroadcast is added, and the whole is framed with interface number "52"
 * under "method".
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喇叭公告
 *
 */
public class ValidateSendBroadcastRq extends BaseRequest {

	private String platform = "android";
	public String userid;
	public String type;
	public String content;
	public String roomid;
	public String version;
	public String channelID;

	public HashMap<String, String> getMap() {

		Map<String, String> map = new HashMap<String, String>();

		JSONObject jsonobject = new JSONObject();

		try {
			jsonobject.put("userid", this.userid);
			jsonobject.put("type", this.type);
			jsonobject.put("content", this.content);
			jsonobject.put("roomid", this.roomid);
			jsonobject.put("version", this.version);
			jsonobject.put("channelID", this.channelID);
			jsonobject.put("platform", this.platform);
			// The key is computed from userid, type, version, channelID and platform only; content
			// and roomid are sent but take no part in it.
			jsonobject.put("key", VideoJNIUtil.validateSendBroadcast(this.userid, this.type, this.version, this.channelID, this.platform));

			map.put(
					"method",
					HttpPostContentUtil
							.getInstance()
							.sendJSONData(
									"52", jsonobject));
		} catch (JSONException e) {
			// A JSONException leaves the returned map empty.
			e.printStackTrace();
		}
		return (HashMap) map;
	}
}
