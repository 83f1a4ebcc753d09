/*
 * Packs userid, oldpass, newpass and version into a JSONObject and hands it to HttpPostContentUtil
 * with code "24". Whatever sendJSONData returns becomes the single "method" entry of the returned
 * map.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassRq extends BaseRequest {
    public String userid;
    /**
     * 旧密码
     */
    public String oldpass;
    /**
     * 新密码
     */
    public String newpass;
    /**
     * 版本号
     */
    public String version;

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userid", userid);
            jsonobject.put("oldpass", oldpass);
            jsonobject.put("newpass", newpass);
            jsonobject.put("version", version);
            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("24", jsonobject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The cast holds because map was created as a HashMap.
        return (HashMap<String, String>) map;
    }

}
