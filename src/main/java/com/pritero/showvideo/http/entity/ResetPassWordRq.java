/*
 * Builds the password reset request from userid, validatekey, newpass, version, channelID and the
 * fixed platform android. VideoJNIUtil.resetPassWord computes the key over the same six values in
 * the same order. The JSON then goes to HttpPostContentUtil with code 46, and its returned string
 * is stored under method.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassWordRq extends BaseRequest {
	/** 用户id */
	public String userid;
	/** 验证码 */
	public String validatekey;
	/** 密码 */
	public String newpass;
	/** 版本号 */
	public String version;
	/** 渠道包名 */
	public String channelID;
	/** 平台 andriod */
	private String platform = "android";

	public HashMap<String, String> getMap() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonobject = new JSONObject();
		try {

			jsonobject.put("userid", userid);

			jsonobject.put("validatekey", validatekey);

			jsonobject.put("newpass", newpass);

			jsonobject.put("version", version);

			jsonobject.put("channelID", channelID);

			jsonobject.put("platform", platform);

			String rsultKey = VideoJNIUtil.resetPassWord(userid, validatekey, newpass, version, channelID, platform);
			jsonobject.put("key", rsultKey);
			String str = HttpPostContentUtil.getInstance().sendJSONData("46", jsonobject);
			map.put("method", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The map is empty if a JSONException was thrown before method was put.
		return (HashMap<String, String>) map;
	}
}
