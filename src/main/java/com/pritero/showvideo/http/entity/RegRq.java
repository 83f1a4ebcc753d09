/*
 * Builds the registration request. The eight fields go into a JSON object, VideoJNIUtil.getRegInfo
 * computes the key, and HttpPostContentUtil takes the object with code 01; the string it returns
 * is stored under method.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册的请求参数
 */
public class RegRq extends BaseRequest {
	/** /用户名 字符数字组合。26个英文字母和。数字 */
	public String username;
	/** 密码 */
	public String userpass;
	/** 设备编号 */
	public String imei;
	/** 运营商编号 */
	public String imsi;
	/** 性别1=男，0=女不传为随机 */
	public String sex;
	/** 渠道包名 g41191d0000000000 */
	public String channelID;
	/** 设备信息（型号，版本，编号） */
	public String deviceid;

	/** 当前客户端APP版本 vv1.0001 （vv+版本） */
	public String version;

	/**
	 * A null field is left out of the JSON, because JSONObject.put with a null value removes the
	 * name. On a JSONException the stack trace is printed and the map is returned empty.
	 */
	public HashMap<String, String> getMap() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonobject = new JSONObject();
		try {

			jsonobject.put("username", username);

			jsonobject.put("userpass", userpass);

			jsonobject.put("imei", imei);

			jsonobject.put("imsi", imsi);

			jsonobject.put("sex", sex);

			jsonobject.put("channelID", channelID);

			jsonobject.put("deviceid", deviceid);

			jsonobject.put("version", version);

			// deviceid and version are sent but are not key inputs, and imsi comes before imei in
			// the argument order.
			String rsultKey = VideoJNIUtil.getRegInfo(username, userpass, imsi, sex, channelID, imei);
			jsonobject.put("key", rsultKey);
			String str = HttpPostContentUtil.getInstance().sendJSONData("01", jsonobject);
			map.put("method", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (HashMap<String, String>) map;
	}

}
