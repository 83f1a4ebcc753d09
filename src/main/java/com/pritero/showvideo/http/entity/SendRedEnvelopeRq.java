/*
 * Builds the red envelope request. userid, roomid, totalCoin, count, version, channelID and the
 * fixed platform android go into JSON with a key from VideoJNIUtil.sendRedEnvelope.
 * HttpPostContentUtil sends the object with code 54, and its reply string is stored under method.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送红包请求参数列表
 */
public class SendRedEnvelopeRq extends BaseRequest {

	/** 发红包用户id */
	public String userid;

	/** 接收id */
	public String roomid;
	/** 赠送币总数 */
	public String totalCoin;

	/** 赠送数量 */
	public String count;

	public String version;
	/** 渠道 */
	public String channelID;

	/**
	 * Fixed to android; it is sent in the JSON and is also the last key input.
	 */
	private String platform = "android";

	public HashMap<String, String> getMap() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonobject = new JSONObject();
		try {

			jsonobject.put("userid", userid);

			jsonobject.put("roomid", roomid);

			jsonobject.put("totalCoin", totalCoin);

			jsonobject.put("count", count);

			jsonobject.put("version", version);

			jsonobject.put("channelID", channelID);

			jsonobject.put("platform", platform);

			// roomid is in the JSON but is not among the key inputs.
			String rsultKey = VideoJNIUtil.sendRedEnvelope(userid, totalCoin, count, version, channelID, platform);

			jsonobject.put("key", rsultKey);

			String str = HttpPostContentUtil.getInstance().sendJSONData("54", jsonobject);
			map.put("method", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (HashMap<String, String>) map;
	}

}
