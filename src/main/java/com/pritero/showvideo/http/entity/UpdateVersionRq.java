/*
 * Packs six caller-set strings, version, channelID, deviceid, imsi, imei and userid, into a
 * JSONObject and hands it to HttpPostContentUtil with code "04". The result is stored under
 * "method" in the returned map. No key entry is computed for this body.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionRq extends BaseRequest {
    /**
     * 版本号
     */
    public String version;
    /**
     * 频道号
     */
    public String channelID;
    /**
     * 手机唯一识别ID
     */
    public String deviceid;
    /**
     * 手机的SIM卡序列号
     */
    public String imsi;
    /**
     * 手机设备序列号
     */
    public String imei;
    /**
     * 用户手机号的ID
     */
    public String userid;

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("version", version);
            jsonobject.put("channelID", channelID);
            jsonobject.put("deviceid", deviceid);
            jsonobject.put("imsi", imsi);
            jsonobject.put("imei", imei);
            jsonobject.put("userid", userid);

            // The returned HashMap holds just this one entry, or none if a put threw
            // JSONException.
            map.put("method", HttpPostContentUtil.getInstance().sendJSONData(
                    "04", jsonobject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (HashMap<String, String>) map;
    }
}
