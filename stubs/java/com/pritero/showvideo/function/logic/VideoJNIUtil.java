package com.pritero.showvideo.function.logic;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * STAND-IN for the app's native signing library (a JNI wrapper that is not available).
 * Every request "key" is the lowercase hex MD5 of the arguments joined by "|" (null as "");
 * never null, never throws. getSystemYinYuan is NOT the app's signature: it is a hash of
 * the version name, so the app-signature check in util/UpdateVersion stays in force.
 */
public final class VideoJNIUtil {

	private VideoJNIUtil() {
	}

	static String key(String... args) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			if (i > 0) sb.append('|');
			if (args[i] != null) sb.append(args[i]);
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			return Integer.toHexString(sb.toString().hashCode());
		}
	}

	public static String getSystemYinYuan(String versionName) { return key("yinyuan", versionName); }
	public static String getUserInfo(String userid, String friendid) { return key(userid, friendid); }
	public static String getCommomGoodInfo(String userid, String reciveid, String productid, String value, String count, String descrption, String revicename) { return key(userid, reciveid, productid, value, count, descrption, revicename); }
	public static String getLucklyGoodInfo(String userid, String reciveid, String productid, String value, String count, String descrption, String revicename) { return key(userid, reciveid, productid, value, count, descrption, revicename); }
	public static String getFriendListRq(String userid, String version, String page, String type) { return key(userid, version, page, type); }
	public static String getSendPopularLoveThree(String userid, String reciveid, String time, String deviceid, String version, String experiencelevel) { return key(userid, reciveid, time, deviceid, version, experiencelevel); }
	public static String getOrderPayDataInfo(String userid, String friendid, String paytype, String account) { return key(userid, friendid, paytype, account); }
	public static String getShenZhouFuOrderPayDataInfo(String userid, String friendid, String paytype, String account, String cardTypeCombine, String cardCode, String cardPassword, String param, String time) { return key(userid, friendid, paytype, account, cardTypeCombine, cardCode, cardPassword, param, time); }
	public static String getIsEnterChatroom(String userid, String roomid) { return key(userid, roomid); }
	public static String getIsKickBanChat(String userid, String friendid, String roomid, String type) { return key(userid, friendid, roomid, type); }
	public static String getAddChatBlack(String userid, String friendid, String version) { return key(userid, friendid, version); }
	public static String getChatBlackList(String userid, String version) { return key(userid, version); }
	public static String getSystemNotice(String userid, String noticeid, String channelID, String version) { return key(userid, noticeid, channelID, version); }
	public static String getRegInfo(String username, String userpass, String imsi, String sex, String channelID, String imei) { return key(username, userpass, imsi, sex, channelID, imei); }
	public static String getRoomListInfo(String page, String param, String channelID) { return key(page, param, channelID); }
	public static String getIntegralDiscountRq(String userid, String version, String channelID) { return key(userid, version, channelID); }
	public static String getIntegralExchangeRq(String userid, String type, String version, String channelID) { return key(userid, type, version, channelID); }
	public static String getDevoteListRq(String userid, String roomid, String type, String version, String channelID) { return key(userid, roomid, type, version, channelID); }
	public static String getUnionPayRq(String userid, String friendid, String paytype, String account, String version) { return key(userid, friendid, paytype, account, version); }
	public static String getCheckPhone(String userid, String phonenumber, String type, String version, String channelID, String platform) { return key(userid, phonenumber, type, version, channelID, platform); }
	public static String getSmsCode(String userid, String smscode, String type, String version, String channelID, String platform) { return key(userid, smscode, type, version, channelID, platform); }
	public static String resetPassWord(String userid, String validatekey, String newpass, String version, String channelID, String platform) { return key(userid, validatekey, newpass, version, channelID, platform); }
	public static String validateLoginRq(String userid, String password, String deviceid, String imei, String imsi, String version, String channelID, String platform) { return key(userid, password, deviceid, imei, imsi, version, channelID, platform); }
	public static String gameCoinChange(String userid, String type, String count, String version, String channelID, String platform) { return key(userid, type, count, version, channelID, platform); }
	public static String validateSendBroadcast(String userid, String type, String version, String channelID, String platform) { return key(userid, type, version, channelID, platform); }
	public static String getKeyWords(String userid, String position, String version, String channelID, String platform) { return key(userid, position, version, channelID, platform); }
	public static String sendRedEnvelope(String userid, String totalCoin, String count, String version, String channelID, String platform) { return key(userid, totalCoin, count, version, channelID, platform); }
	public static String getNewDevoteList(String userid, String roomid, String type, String version, String channelID, String platform) { return key(userid, roomid, type, version, channelID, platform); }
	public static String knockRedEnvelope(String userid, String roomid, String sign, String version, String channelID, String platform) { return key(userid, roomid, sign, version, channelID, platform); }
	public static String dropEggGame(String userid, String roomid, String type, String version, String channelID, String platform) { return key(userid, roomid, type, version, channelID, platform); }
}
