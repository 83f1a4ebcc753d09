/*
 * Builds the login-validation request from seven caller-set fields plus a fixed "android"
 * platform, all placed in a JSON object. A "key" value from VideoJNIUtil.validateLoginRq, derived
 * from those same eight values, is added before the object is framed with interface number "46"
 * under the map's "method" entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户验证登录
 *
 */
public class ValidateLoginRq extends BaseRequest{
	/**
	 * Private and fixed, so every request reports the same platform and the key is always computed
	 * over this value.
	 */
	private String platform = "android";
	public String userid;
	public String password;
	public String deviceid;
	public String imei;
	public String imsi;
	public String version;
	public String channelID;

	public HashMap<String, String> getMap() {

		Map<String, String> map = new HashMap<String, String>();

		JSONObject jsonobject = new JSONObject();

		try {
			jsonobject.put("userid", this.userid);
			jsonobject.put("password", this.password);
			jsonobject.put("deviceid", this.deviceid);
			jsonobject.put("imei", this.imei);
			jsonobject.put("imsi", this.imsi);
			jsonobject.put("version", this.version);
			jsonobject.put("channelID", this.channelID);
			jsonobject.put("platform", this.platform);
			// Argument order must match what validateLoginRq expects. The fields must be set
			// before getMap is called, because the key is computed from them at this point.
			jsonobject.put("key", VideoJNIUtil.validateLoginRq(userid, password, deviceid, imei, imsi, version, channelID, platform));


			map.put(
					"method",
					HttpPostContentUtil
							.getInstance()
							.sendJSONData(
									"46", jsonobject));

		} catch (JSONException e) {
			// On JSONException the map comes back without a "method" entry.
			e.printStackTrace();
		}
		return (HashMap) map;
	}
}
