/*
 * Builds and sends the app's outgoing XMPP packets through the shared XmppManager connection, and
 * performs login. sendLogin closes any current connection, hands the credentials to LoginRqImpl
 * and turns failures into localized error strings. Apart from sendLogout, the senders address each
 * end as id@serviceName of the current connection and put the message kind in a "msgtype"
 * property. Most return whether XmppManager accepted the packet, and false when there is no
 * manager or connection. The chat overload of sendPacketResults instead reports every failure by
 * throwing XMPPException.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;
import android.text.TextUtils;

import cn.ym.R;

import com.rallerex.xmpp.invoke.impl.LoginRqImpl;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.xmpp.core.XmppManager;
import com.pritero.showvideo.xmpp.entity.LoginRq;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * 
 * @ClassName: RqLogic 
 * @Description: 发送请求的类
 */
public class RqLogic {
	/**
	 * Created lazily by getInstance; the class has no other fields, so every caller shares this
	 * one sender.
	 */
	private static RqLogic	instance	= null;

	public static RqLogic getInstance() {
		if (instance == null) {
			instance = new RqLogic();
		}
		return instance;
	}

	/**
	 * 
	 * @Title: sendLogin 
	 * @Description: 发送登录
	 * @param context
	 * @param userId
	 * @param pwd
	 * @return      
	 * @return String
	 */
	public String sendLogin(Context context, String userId, String pwd) {
		// Literal fallback kept when loginToSystem throws an IllegalStateException whose message
		// matches neither case below; otherwise the result is loginToSystem's return value or a
		// localized error string.
		String result = "login_fail";
		try {
		
			
			// Any existing connection is closed before the credentials are handed to LoginRqImpl.
			XMPPConnection conn = XmppManager.getInstance().getConnection();
			if (null != conn) {
				conn.disconnect();
			}

			LoginRq loginRq = new LoginRq();
			loginRq.userId = userId;
			loginRq.userPwd = pwd;
			LoginRqImpl loginRqImpl = new LoginRqImpl();
			result = loginRqImpl.loginToSystem(context, loginRq);
		} catch (XMPPException e) {

			// With no XMPP error code, the message text decides: a failed SASL authentication is
			// reported as a wrong password, anything else as a network error.
			if (e.getXMPPError() == null) {
				if (e.getMessage().startsWith("SASL authentication")) {
					result = context.getString(R.string.error_pwd);
				} else {
					result  =context.getString(R.string.error_network);
				}
			} else {
				// Codes map as follows: 401 to error_pwd, 403 and 409 both to error_user_being,
				// and any other code to error_network.
				int error = e.getXMPPError().getCode();
				if (error == 401) {
					result = context.getString(R.string.error_pwd);
				} else if (error == 403) {
					result = context.getString(R.string.error_user_being);
				} else if (error == 409) {
					result = context.getString(R.string.error_user_being);
				} else {
					result = context.getString(R.string.error_network);;
				}
			}
			e.printStackTrace();
		} catch (IllegalStateException e) {
			// Only these two exact messages are recognised; either one picks the network or
			// error_user_being text, and any other message leaves "login_fail".
			if ("Not connected to server.".equals(e.getMessage())) {
				result = context.getString(R.string.error_network);
			}
			if ("Already logged in to server.".equals(e.getMessage())) {
				result = context.getString(R.string.error_user_being);
			}
		}
		
		return result;
	}
	
	/**
	 * 
	 * @Title: sendEmptyMessage 
	 * @Description: 发送空消息，判断网络状态使用
	 * @param userid
	 * @param toUserId
	 * @param context
	 * @return      
	 * @return boolean
	 */
	public  boolean sendEmptyMessage(String userid, String toUserId, Context context) {
		boolean result = false;
		// Without a manager or connection nothing is sent and false comes back, so a false result
		// also covers the no-connection case.
		if (XmppManager.getInstance()==null||XmppManager.getInstance().getConnection() == null)
		{
		  return result;
		}
		else
		{
			Message msg = new Message();
			// Both ends are bare ids joined to the connection's service name, e.g. userid "1001"
			// on service "im" becomes "1001@im".
			msg.setFrom(userid + "@" + XmppManager.getInstance().getConnection().getServiceName());
			msg.setTo(toUserId + "@" + XmppManager.getInstance().getConnection().getServiceName());
			msg.setBody("");
			// The subject carries the send time formatted by CommonData; the body stays empty and
			// msgtype "6" marks this probe packet.
			msg.setSubject(CommonData.getInstance().getMsgTime(System.currentTimeMillis() ));
			msg.setProperty("msgtype", "6");
			result = XmppManager.getInstance().sendMessage(msg, context);
		
		}
		

		return result;
	}
	
	

	public boolean sendPacketResults(String friendId, String msgInfo, String time,
			String recordDistance ,String msgtype, Context context) {
		
		 boolean result = false;
		 
		 if (XmppManager.getInstance()==null||XmppManager.getInstance().getConnection() == null)
			{
			  return result;
			}
			else
			{
				
				
				 Message msg = new Message();
				 msg.setSubject(time);
				 msg.setTo(friendId + "@" + XmppManager.getInstance().getConnection().getServiceName());
				 // The sender id comes from the stored login record, not from a parameter;
				 // recordDistance travels in the "instance" property.
				 msg.setFrom(DB_CommonData.getLoginInfo(context).userid + "@" + XmppManager.getInstance().getConnection().getServiceName());
				 msg.setProperty("instance", recordDistance);
				 msg.setProperty("msgtype", msgtype);
				 msg.setBody(msgInfo);
				 result = XmppManager.getInstance().sendMessage(msg, context);
				
			}
		
		

		return result;
	}
	
	public boolean sendAddCare(String tid, String msgInfo, String msgTime,String msgtype
			, Context context) {
		
		boolean result = false;

		if (XmppManager.getInstance() == null || XmppManager.getInstance().getConnection() == null)
		{
			return result;
		}
		else
		{
			Message msg = new Message();
		
			msg.setSubject(msgTime);
			msg.setTo(tid + "@" + XmppManager.getInstance().getConnection().getServiceName());
			msg.setFrom(DB_CommonData.getLoginInfo(context).userid + "@" + XmppManager.getInstance().getConnection().getServiceName());
			msg.setProperty("msgtype", msgtype);
			// msgInfo goes both into the body and into the AddFriendNotice property;
			// sendCancelCare builds the same packet with CancelFriendNotice instead.
			msg.setProperty("AddFriendNotice", msgInfo);
			msg.setBody(msgInfo);
			result = XmppManager.getInstance().sendMessage(msg, context);
				
		}

		return result;
	}

	public boolean sendCancelCare(String tid, String msgInfo, String msgTime,String msgtype
			, Context context) {
		
		boolean result = false;

		if (XmppManager.getInstance() == null || XmppManager.getInstance().getConnection() == null)
		{
			return result;
		}
		else
		{
			Message msg = new Message();

			msg.setSubject(msgTime);
			msg.setTo(tid + "@" + XmppManager.getInstance().getConnection().getServiceName());
			msg.setFrom(DB_CommonData.getLoginInfo(context).userid + "@" + XmppManager.getInstance().getConnection().getServiceName());
			msg.setProperty("msgtype", msgtype);
			msg.setProperty("CancelFriendNotice", msgInfo);
			msg.setBody(msgInfo);
			result = XmppManager.getInstance().sendMessage(msg, context);
				
		}

		return result;
	}

	/**
	 * 发送聊天消息，发送失败时抛出异常
	 */

	public void sendPacketResults(Context mContext, String to, String msgBody, String msgTime, String msgtype)
			throws XMPPException {
		// If no login record is stored or its userid is empty, the method returns without sending
		// and without throwing.
		LoginEntity mLoginEntity = DB_CommonData.getLoginInfo(mContext);

		if (null != mLoginEntity)
		{
			try
			{

				if (!TextUtils.isEmpty(mLoginEntity.userid))
				{
					Message msg = new Message();
					msg.setSubject(msgTime);
					msg.setTo(to + "@" + XmppManager.getInstance().getConnection().getServiceName());
					msg.setFrom(mLoginEntity.userid + "@" + XmppManager.getInstance().getConnection().getServiceName());
					msg.setProperty("msgtype", msgtype);
					msg.setProperty("userLevel", mLoginEntity.richeslevel);
					msg.setType(Message.Type.chat);
					msg.setBody(msgBody);
					// A false return from sendMessage is turned into an exception, so callers
					// learn of failure only by catching XMPPException.
					if (!XmppManager.getInstance().sendMessage(msg, mContext))
					{
						throw new XMPPException();
					}
				}

			} catch (Exception e)
			{
				// Every failure inside the try, including the exception thrown above and any
				// runtime error such as a missing connection, is replaced by a plain XMPPException
				// without the original cause.
				throw new XMPPException();
			}
		}

	}

	
	/**
	 * 
	 * @Title: sendLogout 
	 * @Description: 发送的退出
	 * @param context
	 * @return      
	 * @return boolean
	 */
	public  boolean sendLogout(Context context) {

		Message msg = new Message();
		msg.setSubject("logout");// tag
		// The addresses are used as given, without the @serviceName suffix that the other senders
		// add.
		msg.setTo("server.example");
		msg.setFrom(DB_CommonData.getLoginInfo(context).userid);
		return XmppManager.getInstance().sendMessage(msg, context);
	}
	
	

}
