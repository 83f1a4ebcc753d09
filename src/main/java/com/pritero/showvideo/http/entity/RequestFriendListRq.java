/*
 * Requests one page of a follow, fan, contribution or lucky list. userid, type, version and page
 * go into JSON with a key from VideoJNIUtil.getFriendListRq, and HttpPostContentUtil sends the
 * object with code 07.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求关注用户列表或者粉丝列表或者欣荣贡献榜
 */
public class RequestFriendListRq extends BaseRequest {

	public String userid;
	/** 关注关系的类型 1=关注的人， 0= 我的粉丝，2 =贡献， 3 = 幸运 */
	public String type;
	/**
	 * Starts at page 1; set another page number before getMap to fetch later pages.
	 */
	public String page = "1";
	public String version;

	/** 验证校验 */
	public String key;

	public HashMap<String, String> getMap() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonobject = new JSONObject();
		try {

			jsonobject.put("userid", userid);
			jsonobject.put("type", type);
			jsonobject.put("version", version);
			jsonobject.put("page", page);
			// The key arguments run userid, version, page, type, which is not the order of the
			// JSON puts.
			String rsultKey = VideoJNIUtil.getFriendListRq(userid, version, page, type);
			jsonobject.put("key", rsultKey);
			String str = HttpPostContentUtil.getInstance().sendJSONData("07", jsonobject);
			map.put("method", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (HashMap<String, String>) map;
	}

}
