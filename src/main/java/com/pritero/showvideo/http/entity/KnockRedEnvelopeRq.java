/*
 * Builds the red-envelope request. userid, roomid, sign, version, channelID and a fixed platform
 * string go into a JSON object, plus a "key" that VideoJNIUtil derives from those six in the same
 * order. HttpPostContentUtil encodes the object under request code "54" as the "method" map entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//获取一天红包信息
public class KnockRedEnvelopeRq extends BaseRequest {
    public String userid;// 用id
    public String roomid;// 房间ID
    public String sign;    // 签名
    public String version;//当前版本信息
    public String channelID; //渠道id
    /**
     * Private and fixed at "android", so callers cannot change the platform that is sent or used
     * in the key.
     */
    private String platform = "android";//平台android/ios

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userid", userid);
            jsonobject.put("roomid", roomid);
            jsonobject.put("sign", sign);
            jsonobject.put("version", version);
            jsonobject.put("channelID", channelID);
            jsonobject.put("platform", platform);

            // All six inputs are read when getMap runs, so fields must be set before calling it.
            jsonobject.put("key", VideoJNIUtil.knockRedEnvelope(userid, roomid, sign, version, channelID, platform));

            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("54", jsonobject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (HashMap<String, String>) map;
    }
}
