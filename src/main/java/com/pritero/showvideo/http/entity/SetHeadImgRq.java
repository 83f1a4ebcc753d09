/*
 * Request that sets the user's head image URL: the three fields go into a JSON object, which
 * HttpPostContentUtil wraps as request "05" and stores under the "method" key of the returned map.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置头像
 *
 */
public class SetHeadImgRq extends BaseRequest {

    public String userid;
    public String headiconurl;
    public String version;

    public HashMap<String, String> getMap() {

        Map<String, String> map = new HashMap<String, String>();

        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("userid", this.userid);
            jsonobject.put("headiconurl", this.headiconurl);
            jsonobject.put("version", this.version);

            map.put("method",
                    HttpPostContentUtil.getInstance().sendJSONData(
                            "05",
                            jsonobject));
        } catch (JSONException e) {
            // On a JSON error the map comes back with no "method" entry.
            e.printStackTrace();
        }
        return (HashMap) map;
    }
}
