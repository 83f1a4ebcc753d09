/*
 * Declares static constants: the chat server's host, service name and port, plus a set of string
 * keys naming login states, notices, broadcasts and messages.
 */
package com.pritero.showvideo.xmpp.util;

public class ConstantUtil {
	
	public static final String serverAddress = "chat.example";
	public static final String serviceName = "localhost.localdomain";
	/**
	 * 5222 is the standard XMPP client port.
	 */
	public static final int serverPort = 5222;
	
	public static final String OTHERLOGIN = "otherLogin";
	public static final String STARTLOGIN = "startLogin";
	public static final String LOGINANONYMOUSLY = "loginAnonymously";
	public static final String NETWORK_ERROR = "netword_error";
	public static final String LOGIN_OK = "login_ok";
	public static final String LOGIN_FAIL = "login_fail";
	public static final String FILTER_USERLEVEL = "FILTERUSERLEVEL";
	public static final String	EXITPROGRAM = "EXITPROGRAM";
	public static final String	LOGINOUTSOFT = "LOGINOUTSOFT";
	public static final String	ADDFRIENDNOTICE = "AddFriendNotice";
	public static final String	CANCELFRIENDNOTICE = "CancelFriendNotice";
	public static final String	SENDPRESENCE = "SendPresence";
	public static final String	SYSTEMTIME = "systemtime";
	public static final String	FRIEND_MESSAGE = "FRIENDMESSAGE";
	public static final String	ADDSYSTEMMESSAGE = "ADDSYSTEMMESSAGE";
	public static final String	SENDSYTEMBROADCAST = "SENDSYTEMBROADCAST";
	public static final String	SYSTEMBODY = "systembody";
	/**
	 * These two are partial addresses, each ending just before a domain part.
	 */
	public static final String SYSTEMBROADCAST_MARK = "all@broadcast.";
	public static final String CHATROOM_MARK = "@conference.";
	
	
}
