/*
 * Builds the request for sending an ordinary gift. Giver, receiver, product, price, count,
 * description and receiver name go into JSON together with version. VideoJNIUtil.getCommomGoodInfo
 * computes the key over the first seven, then HttpPostContentUtil sends the object with code 09,
 * and its reply string is kept under method.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送礼物的实体
 */
public class SendCommonGoodRq extends BaseRequest {

	/** 赠送id */
	public String userid;

	/** 接收id */
	public String reciveid;
	/** 礼物id */
	public String productid;

	/** 价格 */
	public String value;

	/** 赠送数量 */
	public String count;

	/** 赠送描述 对应礼物productid */
	public String descrption;
	
	/** 赠送名字 对应礼物productid */
	public String revicename;

	public String version;

	public HashMap<String, String> getMap() {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonobject = new JSONObject();
		try {

			jsonobject.put("userid", userid);

			jsonobject.put("reciveid", reciveid);

			jsonobject.put("productid", productid);

			jsonobject.put("value", value);

			jsonobject.put("count", count);

			jsonobject.put("descrption", descrption);
			
			jsonobject.put("revicename", revicename);
			
			jsonobject.put("version", version);

			// version is the only JSON field left out of the key input.
			String rsultKey = VideoJNIUtil.getCommomGoodInfo(userid, reciveid, productid, value, count, descrption,revicename);

			jsonobject.put("key", rsultKey);

			String str = HttpPostContentUtil.getInstance().sendJSONData("09", jsonobject);
			map.put("method", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The map holds method only when every earlier step finished without a JSONException.
		return (HashMap<String, String>) map;
	}
}
