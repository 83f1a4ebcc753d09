/*
 * Builds a code "45" request body from userid, friendid, paytype, account and version, and adds a
 * key that VideoJNIUtil computes from those five values in the same order. The object is then
 * passed to HttpPostContentUtil, and the returned map's only entry is "method".
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayRq extends BaseRequest {
    public String userid;
    /**
     * 要充多少钱给facvideo  的好友id
     */
    public String friendid;
    /**
     * 网站平台
     */
    public String paytype;
    /**
     * 充值账户
     */
    public String account;
    /**
     * 版本
     */
    public String version;
    /**
     * 签名加密串
     */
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

            jsonobject.put("key", VideoJNIUtil.getUnionPayRq(userid, friendid, paytype, account, version));

            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("45", jsonobject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (HashMap<String, String>) map;
    }
}
