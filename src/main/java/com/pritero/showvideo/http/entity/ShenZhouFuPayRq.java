/*
 * Flattens twelve public string fields into a HashMap keyed by the field names. No JSON wrapping
 * and no key computation happen here, and md5String is passed through as the caller set it.
 */
package com.pritero.showvideo.http.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我们向第三方提交时 需要的参数
 */
public class ShenZhouFuPayRq {

    public String version;
    public String merId;
    /**
     * 这是真实的请求链接地址
     */
    public String shenZhouFuURL;
    public String payMoney;
    public String orderId;
    public String returnUrl;
    public String cardInfo;
    public String merUserName;
    public String merUserMail;
    public String privateField;
    public String verifyType;
    public String cardTypeCombine;
    public String md5String;


    /**
     * HashMap accepts null values, so an unset field yields a null entry rather than a missing
     * key.
     */
    public HashMap<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version", version);
        map.put("merId", merId);
        map.put("payMoney", payMoney);
        map.put("orderId", orderId);
        map.put("returnUrl", returnUrl);
        map.put("cardInfo", cardInfo);
        map.put("merUserName", merUserName);
        map.put("merUserMail", merUserMail);
        map.put("privateField", privateField);
        map.put("verifyType", verifyType);
        map.put("cardTypeCombine", cardTypeCombine);
        map.put("md5String", md5String);


        return (HashMap<String, String>) map;
    }

}
