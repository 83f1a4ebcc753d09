/*
 * Builds the points exchange request. userid, type, version and channelID go into a JSON object
 * along with a "key" that VideoJNIUtil derives from those four values, in that order.
 * HttpPostContentUtil encodes the object under request code "43" as the "method" entry of the
 * returned map.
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
 *     才子珍币兑换帐号
 *
 */
public class IntegralExchangeRq extends BaseRequest {

    public String userid;//                    用户id
    public String type;//                  1:支付宝 2：微信
    public String version;//                当前版本号
    public String channelID;//             渠道ID

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userid", userid);
            jsonobject.put("type", type);
            jsonobject.put("version", version);
            jsonobject.put("channelID", channelID);
            jsonobject.put("key", VideoJNIUtil.getIntegralExchangeRq(userid, type, version, channelID));
            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("43", jsonobject));
        } catch (JSONException e) {
            // If a JSONException is thrown anywhere in the try block, it is printed here and the
            // returned map has no "method" entry.
            e.printStackTrace();
        }
        return (HashMap<String, String>) map;
    }
}
