/*
 * Packs userid, noticeid, channelID and version into a JSONObject. It then adds a key that
 * VideoJNIUtil computes from those same four values in that order, and sends the object through
 * HttpPostContentUtil with code "04". The result is kept as the map's "method" entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeRq extends BaseRequest {
    public String userid;
    /**
     * 最大id
     */
    public String noticeid;
    /**
     * 频道号
     */
    public String channelID;
    /**
     * 版本号
     */
    public String version;

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userid", userid);
            jsonobject.put("noticeid", noticeid);
            jsonobject.put("channelID", channelID);
            jsonobject.put("version", version);

            jsonobject.put("key", VideoJNIUtil.getSystemNotice(userid, noticeid, channelID, version));
            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("04", jsonobject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (HashMap<String, String>) map;
    }
}
