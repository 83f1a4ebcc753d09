/*
 * Builds the kick or chat-ban request. userid, friendid, roomid, type and version go into a JSON
 * object, plus a "key" that VideoJNIUtil computes from the first four in that order.
 * HttpPostContentUtil encodes the object under request code "34" as the "method" map entry.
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
 * 是否被剔除或禁言
 */
public class IsKickBanChatRq extends BaseRequest {
    public String userid;//                用户id
    public String friendid;//      踢人  禁言 的人的用户id
    public String roomid;//        房间号
    public String type;//               0是踢人 1是禁言
    public String version;//       当前版本号

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userid", userid);
            jsonobject.put("friendid", friendid);
            jsonobject.put("roomid", roomid);
            // Sent exactly as set; nothing here checks that it holds one of the two values listed
            // on the field.
            jsonobject.put("type", type);
            jsonobject.put("version", version);
            jsonobject.put("key", VideoJNIUtil.getIsKickBanChat(userid, friendid, roomid, type));
            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("34", jsonobject));
        } catch (JSONException e) {
            // A JSONException is printed and swallowed, so the returned map then has no "method"
            // entry.
            e.printStackTrace();
        }
        return (HashMap<String, String>) map;
    }
}
