/*
 * Packs six user profile fields into a JSON object and frames it through
 * HttpPostContentUtil.sendJSONData with interface number "06". The result is a map whose single
 * "method" entry holds the framed string.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * user info 更新
 *
 */
public class UserInfoUpdateRq extends BaseRequest {

    /**
     * Fields are copied into the JSON as they are; with org.json a null value removes the key, so
     * unset fields are left out of the request.
     */
    public String userid;
    public String username;
    public String age;
    public String address;
    public String sex;
    public String version;

    public HashMap<String, String> getMap() {

        Map<String, String> map = new HashMap<String, String>();

        JSONObject jsonobject = new JSONObject();

        try {
            jsonobject.put("userid", this.userid);
            jsonobject.put("username", this.username);
            jsonobject.put("age", this.age);
            jsonobject.put("address", this.address);
            jsonobject.put("sex", this.sex);
            jsonobject.put("version", this.version);

            // If any put throws JSONException, this line is skipped and the returned map is empty.
            map.put("method",
                    HttpPostContentUtil.getInstance().sendJSONData(
                            "06",
                            jsonobject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (HashMap) map;
    }
}
