/*
 * Wraps one user id in a JSON object and returns it, encoded by HttpPostContentUtil under request
 * code "10", as the "method" entry of a form-parameter map.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线直播主播收到礼物列表
 */
public class GetReceiveGiftRq extends BaseRequest {

    public String userid;

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonobject = new JSONObject();
        try {
            // If userid is null, the name is dropped and the JSON object is sent empty.
            jsonobject.put("userid", userid);

            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("10", jsonobject));
        } catch (JSONException e) {
            // The error is printed and swallowed, so the caller gets a map with no "method" entry.
            e.printStackTrace();
        }
        return (HashMap) map;
    }
}
