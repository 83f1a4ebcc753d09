/*
 * Builds a code "04" request from userid, friendid and version, and adds a key that VideoJNIUtil
 * computes from userid and friendid alone. The object is then passed to HttpPostContentUtil, and
 * the result becomes the returned map's "method" entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRq extends BaseRequest {
    /**
     * 封包协议版本
     */
    public String version;
    /**
     * 用户手机号的ID
     */
    public String userid;
    /**
     * 好友的userid号
     */
    public String friendid;

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userid", userid);
            jsonobject.put("friendid", friendid);
            jsonobject.put("version", version);
            jsonobject.put("key", VideoJNIUtil.getUserInfo(userid, friendid));

            map.put("method", HttpPostContentUtil.getInstance().sendJSONData(
                    "04", jsonobject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (HashMap<String, String>) map;
    }
}
