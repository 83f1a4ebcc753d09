/*
 * Builds the JSON body for a code "46" request through HttpPostContentUtil and returns a map whose
 * only entry is "method". The body carries eight caller-set fields plus platform, which is fixed
 * to "android", and a key that VideoJNIUtil derives from six of them.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeRq extends BaseRequest {
    /**
     * 发送短信验证码的用户手机号
     */
    public String userid;
    /**
     * 短信验证码
     */
    public String smscode;
    /**
     * 短信验证码的类型
     */
    public String type;
    /**
     * 版本号
     */
    public String version;

    /**
     * 频道号
     */
    public String channelID;
    /**
     * 请求唯一的id
     */
    public String deviceid;


    /**
     * 平台类型
     */
    private String platform = "android";


    /**
     * 手机卡的IMEI
     */
    public String imei;
    /**
     * 手机卡的IMSI
     */
    public String imsi;

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userid", userid);
            jsonobject.put("smscode", smscode);
            jsonobject.put("type", type);
            jsonobject.put("version", version);
            jsonobject.put("channelID", channelID);
            jsonobject.put("deviceid", deviceid);
            jsonobject.put("imei", imei);
            jsonobject.put("imsi", imsi);
            jsonobject.put("platform", platform);

            // Only userid, smscode, type, version, channelID and platform feed the key. deviceid,
            // imei and imsi are sent in the body without entering it.
            jsonobject.put("key", VideoJNIUtil.getSmsCode(userid, smscode, type, version, channelID, platform));

            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("46", jsonobject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (HashMap<String, String>) map;
    }
}
