/*
 * Builds the form parameters for a ranking-list request. The three public fields are copied into a
 * JSON object, and HttpPostContentUtil encodes that object under request code "07" as the value of
 * the single "method" entry.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求获取排行榜
 */
public class GetRankingListRq extends BaseRequest {
    public String type;//禮物名次
    public String rankingsort;//土豪排行/才子排行
    public String version;

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonobject = new JSONObject();
        try {
            // A field left null is dropped from the JSON, because Android's JSONObject.put removes
            // the name when the value is null.
            jsonobject.put("type", type);
            jsonobject.put("rankingsort", rankingsort);
            jsonobject.put("version", version);
            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("07", jsonobject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (HashMap) map;
    }
}
