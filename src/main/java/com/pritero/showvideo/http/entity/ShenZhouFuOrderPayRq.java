/*
 * Builds a JSON body from the caller-set account and card fields and passes it to
 * HttpPostContentUtil under code "27". The returned map holds one "method" entry with
 * sendJSONData's result. paytype defaults to "2" and param to "0". The key entry is computed by
 * VideoJNIUtil from nine of the values, so those must be set before getMap is called.
 */
package com.pritero.showvideo.http.entity;

import com.pritero.showvideo.function.logic.VideoJNIUtil;
import com.pritero.showvideo.http.util.HttpPostContentUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一卡乾坤充值
 */
public class ShenZhouFuOrderPayRq extends BaseRequest {

    public String userid;
    /**
     * 要充多少钱给facvideo  的好友id
     */
    public String friendid;
    /**
     * 平台，安卓填2
     */
    public String paytype = "2";
    /**
     * 充值的账号
     */
    public String account;
    /**
     * 卡的类别选项
     */
    public String cardTypeCombine;
    /**
     * 充值卡的卡号
     */
    public String cardCode;
    /**
     * 充值卡的密码
     */
    public String cardPassword;
    /**
     * 扩展参数 默认为0
     */
    public String param = "0";
    /**
     * 版本号
     */
    public String version;
    /**
     * 签名加密串   暂时不需要
     */
    public String key;
    /**
     * 时间戳
     */
    public String time;

    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonobject = new JSONObject();
        try {

            jsonobject.put("userid", userid);
            jsonobject.put("friendid", friendid);
            jsonobject.put("paytype", paytype);
            jsonobject.put("account", account);
            jsonobject.put("cardTypeCombine", cardTypeCombine);
            jsonobject.put("cardCode", cardCode);
            jsonobject.put("cardPassword", cardPassword);
            jsonobject.put("param", param);
            jsonobject.put("version", version);
            jsonobject.put("time", time);
            // version goes into the body but is not passed to the key computation. The other nine
            // values are passed in the same order they were put.
            jsonobject.put("key", VideoJNIUtil.getShenZhouFuOrderPayDataInfo(userid, friendid, paytype, account, cardTypeCombine, cardCode, cardPassword, param, time));

            map.put("method", HttpPostContentUtil.getInstance().sendJSONData("27", jsonobject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (HashMap<String, String>) map;


    }
}
