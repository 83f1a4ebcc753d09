/*
 * Builds the request that asks whether a user may enter a chat room. userid, roomid and version go
 * into a JSON object, plus a "key" that VideoJNIUtil computes from userid and roomid only.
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
 * 是否可以进入聊天室
 */
public class IsEnterChatroomRq extends BaseRequest {

    public String userid;//        用户id
    public String roomid;//        房间号
    public String version;//       当前版本号

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userid", userid);
            jsonobject.put("roomid", roomid);
            jsonobject.put("version", version);
            jsonobject.put("key", VideoJNIUtil.getIsEnterChatroom(userid, roomid));
            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("34", jsonobject));
        } catch (JSONException e) {
            // The error is printed and swallowed, so the caller gets the map without a "method"
            // entry.
            e.printStackTrace();
        }
        return (HashMap<String, String>) map;
    }
}
