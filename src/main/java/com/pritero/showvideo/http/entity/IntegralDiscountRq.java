/*
 * Builds the points-to-money request. userid, version and channelID go into a JSON object together
 * with a "key" value that VideoJNIUtil derives from those same three. HttpPostContentUtil encodes
 * the object under request code "42" as the "method" map entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *获取积分对应人民币
 */
public class IntegralDiscountRq extends BaseRequest {
    public String userid;//         用户id
    public String version;//         当前版本号
    public String channelID;//        渠道ID

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userid", userid);
            jsonobject.put("version", version);
            jsonobject.put("channelID", channelID);
            // Uses the same three values sent above, read at the moment getMap is called, so a
            // field changed afterwards needs a new call.
            jsonobject.put("key", VideoJNIUtil.getIntegralDiscountRq(userid, version, channelID));
            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("42", jsonobject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (HashMap<String, String>) map;
    }
}
