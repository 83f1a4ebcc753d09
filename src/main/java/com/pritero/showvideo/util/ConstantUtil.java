/*
 * Holds the app's shared constants: integer codes for chat-room panels and for kinds of sent
 * message, local storage paths, progress dialog signal strings, request codes for taking, picking
 * and cropping photos, and string keys. Values within each group differ from one another, so a
 * code compared against its own group picks out a single case.
 */
package com.pritero.showvideo.util;

public class ConstantUtil {
	
	/**
	 * XMPP匹配聊天类型
	 */
	// 对方为公聊模式
	public final static int CHATROOM_PUBLICCHAT_TYPE = 100;
	// 对方为私聊模式
	public final static int CHATROOM_PRIVATECHAT_TYPE = 101;
	// 对方为贡献榜模式
	public final static int CHATROOM_DEVOTELIST_TYPE = 102;
	// 对方为观众模式
	public final static int CHATROOM_AUDIENCE_TYPE = 103;
	// 头像GridView
	public final static int CHATROOM_HEADERIMAGE_GRIDVIEW = 104;
	/**
	 * Continues the 100-range chat-room codes, so a new code in this group needs a value other
	 * than 100 to 105.
	 */
	public final static int CHATROOM_CAITIAO_GRIDVIEW = 105;
	
	/**
	 * 聊天发送消息类型
	 */
	// 文本消息
	public final static int SEND_MSG_MY_TEXT = 1;
	// 主播发送位置地址信息
	public final static int SEND_MSG_MY_LOCATION = 2;
	// 用户向主播索取位置信息
	public final static int SEND_MSG_ASK_LOCATION = 3;
	// 发送图片消息
	public final static int SEND_MSG_PIC = 4;
	
	/**
	 * 本地文件路径
	 */
	public static final String PRO_IMAGE_FILE_URL = "/sdcard/pritero/proImageCache/";
	/**
	 * The directory constants end with a slash, so a file name can be appended directly.
	 */
	public static final String PRO_IMAGE_FILE_DOWNLOAD_URL = "/sdcard/pritero/dcim/Download/";
	public static final String PRO_IMAGE_FILE_CHATTING_URL = "/sdcard/pritero/chattingCache/";
	public static final String PRO_IMAGE_FILE_GOODSLIST_URL = "/sdcard/pritero/goodslist/";
	public static final String PRO_IMAGE_FILE_GOODSLISTHTML_URL = "sdcard/pritero/goodslist/goodslist.html";
	
	/**
	 * 进度条提示
	 */
	//关闭进度条的提示
	public static final String PROGRESS_DIALOG_CLOSE = "CLOSE_DIALOG";
	//关闭进度条的提示
	public static final String PROGRESS_DIALOG_SUCCESS = "OK_CLOSE";
	
	/**
	 * 拍照所需ID
	 */
    public static final int CAMERA_WITH_DATA = 1;
    /**
     * Request codes 1 to 3 keep the camera, picker and crop results apart from one another.
     */
    public static final int PHOTO_PICKED_WITH_DATA = 2;
    public static final int PHOTO_CUT_DATA = 3;
	
	/**
	 * SharedPreferences请求标示符
	 */
	public static final String LOGIN_USERID = "login_userid";
	
	/**
	 * For keys used with SharedPreferences, changing a key's text leaves values saved under the
	 * old text unread.
	 */
	public static final String BANCHATTIME = "BANCHATTIME";
	
	public static final String SPLITEPARSE = "@userid";
	
	public static final String KEY_PLAYTIP = "saveplaytip";
	public static final String KEY_SYSTEMMESSAGE = "savesystemmessage";
	public static final String KEY_PRIVATEMESSAGE = "saveprivatemessage";
	public static final String KEY_MESSAGESOUNDTIP = "savemessagesoundtip";
	public static final String KEY_SENDBROADCAST_TIME = "sendbroadcasttime";
	
	public static final String KEY_TICHU_CHATROOM = "TICHUCHATROOM";
	
	public static final String CHECK_SATRT_LOGIN = "checkstartlogin";
	
	public static final String DISPLAY_WIDTH = "displayWidth";
	public static final String DISPLAY_HEIGHT = "displayHeight";
	
	public static final String UMENG_CHANNEL = "UMENG_CHANNEL";
	
	/**
	 * 判断自己界面跟他人界面标示
	 */
	public static final String ISMEINTERFACE = "ismeinterface";
	
}
