/*
 * Packs a car or red-packet payment request into JSON and adds a key that
 * VideoJNIUtil.getOrderPayDataInfo computes from userid, friendid, paytype and account.
 * HttpPostContentUtil then takes the object with code 27, and the string it returns goes into the
 * result map under method.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付的接口请求参数实体
 */
public class OrderPayRq extends BaseRequest {
	// 用户标示
	public String userid;
	// 座驾，红包赠送用户
	public String friendid;
	// 支付类型，座驾传“car”，红包传“ipacket”
	public String paytype;
	// 座驾可传品牌和名称，字母数字组合。26个英文字母和。数字。
	public String account;

	public String version;

	public String key;

	public HashMap<String, String> getMap() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonobject = new JSONObject();
		try {

			jsonobject.put("userid", userid);

			jsonobject.put("friendid", friendid);

			jsonobject.put("paytype", paytype);

			jsonobject.put("account", account);

			jsonobject.put("version", version);
			// version is put in the JSON, but it is not passed to the key computation.
			String rsultKey = VideoJNIUtil.getOrderPayDataInfo(userid, friendid, paytype, account);
			jsonobject.put("key", rsultKey);
			String str = HttpPostContentUtil.getInstance().sendJSONData("27", jsonobject);
			map.put("method", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (HashMap<String, String>) map;
	}

}
