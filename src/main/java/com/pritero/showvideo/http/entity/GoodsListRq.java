/*
 * Builds the form parameters for a gift-list request. updateDate, a platform type and lat and lon
 * values go into a JSON object, which HttpPostContentUtil encodes under request code "10" as the
 * "method" map entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 请求礼物列表
 */
public class GoodsListRq extends BaseRequest {
    public String updateDate;
    /**
     * Defaults to "android", so callers only need to set it to send a different platform string.
     */
    public String type = "android";
    public String lat;//纬度
    public String lon;//经度


    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("updateDate", updateDate);
            jsonobject.put("type", type);
            jsonobject.put("lat", "0.0");
            jsonobject.put("lon", "0.0");
            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("10", jsonobject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (HashMap<String, String>) map;
    }
}
