/*
 * Builds the request that sends popularity from userid to reciveid. All six fields go into JSON,
 * and VideoJNIUtil.getSendPopularLoveThree computes the key from the same six values in the same
 * order. HttpPostContentUtil then sends the JSON with code 36, and its returned string is put
 * under method.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPopularLoveRq extends BaseRequest {
	/** 赠送人 */
	public String userid;
	/** 接收人 */
	public String reciveid;

	/** 时间戳 */
	public String time;

	/** 设备号 */
	public String deviceid;

	/** 软件版 */
	public String version;

	/** 经验等级 */
	public String experiencelevel;

	public HashMap<String, String> getMap() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonobject = new JSONObject();
		try {

			jsonobject.put("userid", userid);

			jsonobject.put("reciveid", reciveid);

			jsonobject.put("time", time);

			jsonobject.put("deviceid", deviceid);

			jsonobject.put("version", version);

			jsonobject.put("experiencelevel", experiencelevel);

			String rsultKey = VideoJNIUtil.getSendPopularLoveThree(userid, reciveid, time, deviceid, version, experiencelevel);

			jsonobject.put("key", rsultKey);

			String str = HttpPostContentUtil.getInstance().sendJSONData("36", jsonobject);
			map.put("method", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a JSONException is thrown, the stack trace is printed and the empty map is returned.
		return (HashMap<String, String>) map;
	}

}
