/*
 * Constants for the HTTP layer: one base server address and a set of int codes, one per client
 * action, each labelled by its trailing comment. The codes carry no behaviour here and differ only
 * by value, so keeping them unique is the one rule to hold when adding to the list.
 */
package com.pritero.showvideo.http.util;

public class HttpConstantUtil {
	/**
	 * Base address for requests; it ends with a slash, so anything appended to it should not start
	 * with one.
	 */
	public static final String httpAddress = "http://server.example/api/";

	/**
	 * Two numbering ranges sit side by side: five-digit values from 10001 and four-digit values
	 * from 1003 to 1028. A new code has to be checked against both ranges to stay unique.
	 */
	public static final int MSG_REG_ACTION = 10001;//注册
	public static final int MSG_ROOMLIST_ACTION = 10002;//获取房间列表信息
	public static final int MSG_USERINFO_ACTION = 1003;//获取用户信息
	public static final int MSG_UPLOADIMG_ACTION = 1004;//上传头像
	public static final int MSG_USERINFOUPDATE_ACTION = 1005;//更新个人信息
	public static final int MSG_SET_PASSWORD = 1006;//修改密码
	public static final int MSG_FEED_BACK = 1007;//意见反馈
	public static final int MSG_COMMOMGOOD_ACTION = 1008;//普通道具
	public static final int MSG_LUCKYGOOD_ACTION = 1009;//赠送幸运道具
	public static final int MSG_ADDFRIEND_ACTION = 1010;//添加好友
	public static final int MSG_CANCELFRIEND_ACTION = 1011;//取消好友
	public static final int MSG_MYFRIENDLIST_ACTION = 1012;//我的好友
	public static final int MSG_SENDPOPULARLOVE_ACTION = 1013;//赠送热爱
	public static final int MSG_SETHEADIMAGE_ACTION = 1014;//设置头像
	public static final int MSG_GETHONORLIST_ACTION = 1015;//获取荣誉列表
	public static final int MSG_GETRECEIVEGIFT_ACTION = 1016;//获取收到的礼物
	public static final int MSG_RANKINGLIST_ACTION = 1017;//排行榜
	public static final int MSG_BINGDINGPHONE_ACTION = 1018;//绑定手机号操作
	public static final int MSG_FORGETPASSWORD_ACTION = 1019;//忘记密码
	public static final int MSG_ORDERPAY_ACTION = 1020;//订单支付
	public static final int MSG_UPDATEVERSION_ACTION = 1021;//版本升级
	public static final int MSG_THISRANKINGLIST_ACTION = 1022;//排行榜
	public static final int MSG_SHENZHOUFUPAY_ACTION = 1023;//神州付
	/**
	 * Room entry, kick or mute checks and the blacklist codes all stay in the four-digit range.
	 */
	public static final int MSG_ISENTERCHATROOM_ACTION = 1024;//判断是否能进入房间
	public static final int MSG_ISKICKBANCHAT_ACTION = 1025;//是否被踢或者禁言
	public static final int MSG_ADDCHATBLACK_ACTION = 1026;//添加到黑名单
	public static final int MSG_GETCHATBLACKLIST_ACTION = 1027;//获取黑名单列表
	public static final int MSG_SYSTEMNOTICE_ACTION = 1028;//获取系统通告
	/**
	 * From here the codes return to the five-digit range, continuing after 10002.
	 */
	public static final int MSG_ALLROOMLIST_ACTION = 10029;//获取所有房间
	public static final int MSG_INTEGRALDISCOUNT_ACTION = 10030;//积分折扣率
	public static final int MSG_INTEGRALEXCHANGE_ACTION = 10031;//积分兑换
	public static final int MSG_DEVOTELIST_ACTION = 10032;//贡献榜排行榜
	public static final int MSG_UNIONPAY_ACTION = 10033;//银联支付
	public static final int MSG_CHECKPHONE_ACTION = 10034;//手机绑定验证
	public static final int MSG_SMSCODE_ACTION = 10035;//获取短信验证码
	public static final int MSG_RESETPASSWORD_ACTION = 10036;//重置密码
	public static final int MSG_VALIDATELOGIN_ACTION = 10037;//用户验证登录
	public static final int MSG_GAMECOINCHANGE_ACTION = 10038;//游戏金币变更
	public static final int MSG_VALIDATESENDBROADCAST_ACTION = 10039;//喇叭公告
	public static final int MSG_GETKEYWORDS_ACTION = 10040;//获得随机关键词
	public static final int MSG_SENDREDENVELOPE_ACTION = 10041;//发红包
	public static final int MSG_GETNEWDEVOTELIST_ACTION = 10042;//查询贡献列表
	public static final int MSG_KNOCKREDENVELOPE_ACTION = 10043;//抢红包
	/**
	 * 10044 is not used; the sequence jumps from 10043 to 10045.
	 */
	public static final int MSG_DROPEGGGAME_ACTION = 10045;//扔蛋游戏
}
