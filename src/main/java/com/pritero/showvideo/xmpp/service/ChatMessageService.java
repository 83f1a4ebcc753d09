/*
 * Receives XMPP packets for one logged-in connection and turns them into app broadcasts, stored
 * chat records or calls to registered listeners. startChatMessageService must run first: it stores
 * the connection and context that both anonymous listeners read, and attaches them only when the
 * connection is connected and authenticated, otherwise it broadcasts LOGINOUTSOFT. Per-friend
 * MessageListeners are kept in a map keyed by sender id; a sender with a listener gets messages
 * delivered to it, others are saved to the chat record store. stopConnection detaches the
 * listeners and disconnects on a separate thread, and reLoginConnection logs in again on a
 * background thread and restarts the shared instance.
 */
package com.pritero.showvideo.xmpp.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pritero.showvide.db.entity.ChatRecordEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.ChatRecordService;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.listener.UyiMessageListener;
import com.pritero.showvideo.sound.SoundManager;
import com.pritero.showvideo.xmpp.core.XmppManager;
import com.pritero.showvideo.xmpp.entity.LoginRq;
import com.pritero.showvideo.xmpp.util.KOStringUtil;
import com.pritero.showvideo.xmpp.util.SharePreferenceSave;
import com.pritero.showvideo.xmpp.util.ShowCurrentUtil;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class ChatMessageService {
	/** 
	 * 处理别人的加好友通知、点对点单聊 
	 */  
	private static ChatMessageService instance = null;  
	public String newXML=null;
	private XMPPConnection connection;
	
	private XmppManager imController = null;

	private Context context=null;

	/**
	 * Maps a sender id (the from address cut at its last '@') to the MessageListener of an open
	 * chat screen; processPacket delivers to it instead of saving the message.
	 */
	private final Map<String, MessageListener> listeners = new HashMap<String, MessageListener>();

	private FriendInfoService friendInfoService=new FriendInfoService();
	/**
	 * Static, so a listener set before any instance exists is kept; it receives the body of every
	 * message sent to the broadcast address.
	 */
	private static UyiMessageListener mMessageListener = null;

	/**
	 * Lazily creates the shared instance; the constructor is public, so other instances can exist,
	 * but reLoginConnection always restarts this one.
	 */
	public static ChatMessageService getInstance(){
		if(instance == null){
			instance = new ChatMessageService();
		}
		return instance;
	}

	public ChatMessageService() {  
		 
	}

	public void startChatMessageService(XMPPConnection connection,Context context){ 
		this.context=context; 
		this.connection=connection; 
		// Listeners are attached only to a live, authenticated connection; anything else is
		// treated as logged out and reported with the LOGINOUTSOFT broadcast.
		if(this.connection != null && this.connection.isConnected() && this.connection.isAuthenticated()){    
			imController = XmppManager.getInstance();
			//添加登陆掉线监听
			if(connectionListener!= null){ 
				this.connection.addConnectionListener(connectionListener);	
			}
			    
			if(packetListener!=null){
				// Keeps every non-Message packet such as Presence, keeps messages to the
				// all@broadcast address of this service even when they are group chat, and drops
				// other group chat messages; for example a groupchat message to a room is rejected
				// while a chat message from a friend passes.
				connection.addPacketListener(packetListener, new PacketFilter() {
					
					@Override
						public boolean accept(Packet packet) {
						if ((packet instanceof Message)) {
							if(((Message)packet).getTo().contains("all@broadcast."+connection.getServiceName())){
								return true;
							}
							
							if (((Message)packet).getType().equals(Message.Type.groupchat)){
								return false;
							}   
						}
						return true;
					}
				 }); 
			 }	
			}else{  
				Intent intent=new Intent("LOGINOUTSOFT");
				context.sendBroadcast(intent);
		}
	}


	/**
	 * 连接断开时广播退出登录
	 */
	private ConnectionListener connectionListener =new ConnectionListener(){ 

		// A normal close and an error close both broadcast LOGINOUTSOFT; the reconnection
		// callbacks do nothing.
		public void connectionClosed() {   
			Intent intent=new Intent("LOGINOUTSOFT");
			context.sendBroadcast(intent); 
		}

		public void connectionClosedOnError(Exception e) {
			Intent intent=new Intent("LOGINOUTSOFT");
			context.sendBroadcast(intent);  
		}   

		@Override
		public void reconnectingIn(int seconds) {
		}

	    @Override
	    public void reconnectionFailed(Exception e) {
	    }

		@Override
		public void reconnectionSuccessful() {  
		}   
	};
	private PacketListener packetListener =new PacketListener() { 
		public void processPacket(Packet packet){  
			synchronized (packet) {
				// Presence packets become SendPresence broadcasts carrying the sender and presence
				// type.
				if(packet instanceof Presence){         
					Presence presencce = (Presence) packet;     
					Intent intent=new Intent("SendPresence"); 
					intent.putExtra("fromId", presencce.getFrom());
					intent.putExtra("type", presencce.getType().toString());
					context.sendBroadcast(intent); 
				}
				
				if(packet instanceof Message){
					Message message = (Message) packet; 
					String fromId;
					// Broadcast messages are announced and passed to the static listener but
					// handling does not stop here, so they also go through the friend message
					// steps below.
					if(message.getTo().contains("all@broadcast."+connection.getServiceName())){
						 //系统广播
						 Intent intent=new Intent("SENDSYTEMBROADCAST");
						 intent.putExtra("body", message.getBody());
						 context.sendBroadcast(intent);  
						 //用户注册监听器监听广播消息
							if(mMessageListener != null){
								mMessageListener.messageCallback(message.getBody());
					 }
					}
					// Cuts the address at the last '@', so "abc@host/res" gives fromId "abc"; an
					// address without '@' is used whole.
					if(message.getFrom().contains("@")){//下面处理好友来消息
							fromId=message.getFrom().substring(0, message.getFrom().lastIndexOf("@"));
						}else{
							fromId=message.getFrom();
						}
					String isExitProgram = (String) message.getProperty("isExitProgram");
					// Only the exact value "1" triggers EXITPROGRAM, and the message is still
					// processed afterwards.
					if(!TextUtils.isEmpty(isExitProgram) && "1".equals(isExitProgram)){
						Intent intent=new Intent("EXITPROGRAM"); 
						context.sendBroadcast(intent);  
					}
					
					// Messages from a blocked sender, or whose userLevel is below the saved filter
					// level, are not treated as chat; they are only offered to
					// sendSystemMessageBroadcast.
					if(friendInfoService.findBlackById(DB_CommonData.getLoginInfo(context).userid, fromId)||isMessageFilter((String)message.getProperty("userLevel"))){
						sendSystemMessageBroadcast(context,message);
					}else{
						String mAddFriendNotice = (String)message.getProperty("AddFriendNotice");  
						// A notice counts as present only when it is non-null, not the text "null"
						// and not empty; the same three-part test is repeated for every notice
						// below.
						if(mAddFriendNotice != null && !"null".equals(mAddFriendNotice) && !"".equals(mAddFriendNotice)){ 
							Intent mintent=new Intent("AddFriendNotice"); 
							context.sendBroadcast(mintent);   
						}
						String mCancelFriendNotice = (String)message.getProperty("CancelFriendNotice");
						if(mCancelFriendNotice != null && !"null".equals(mCancelFriendNotice) && !"".equals(mCancelFriendNotice)){ 
							Intent mintent=new Intent("CancelFriendNotice");  
							mintent.putExtra("fromId", fromId); 
							context.sendBroadcast(mintent);    
						}
						String msgtype = (String)message.getProperty("msgtype");
						// A message with no msgtype property is handled as a possible system
						// message instead of chat.
						if(msgtype!=null && !msgtype.equals("")){
							// An open chat screen for this sender gets the message directly,
							// except a cancel-friend notice; nothing is saved to the chat record
							// store on this path.
							if(listeners.containsKey(fromId)){//这个聊天界面已打开，把消息分别发给这些界面
								if(mCancelFriendNotice == null || "null".equals(mCancelFriendNotice) || "".equals(mCancelFriendNotice)){
									listeners.get(fromId).processMessage(null, message);
								}
								// msgtype "6" produces no FRIENDMESSAGE broadcast on either path.
								if(!msgtype.equals("6")){
									Intent intent=new Intent("FRIENDMESSAGE"); 
									if(mAddFriendNotice != null && !"null".equals(mAddFriendNotice) && !"".equals(mAddFriendNotice)){//加好友通知
										intent.putExtra("AddFriendNotice", true);
										intent.putExtra("fromId", fromId);
										context.sendBroadcast(intent);
									}else if(mCancelFriendNotice != null && !"null".equals(mCancelFriendNotice) && !"".equals(mCancelFriendNotice)){//取消了好友
										intent.putExtra("CancelFriendNotice", true);
										intent.putExtra("fromId", fromId);
										context.sendBroadcast(intent);
									}

									// The same intent may be sent a second time here, with any
									// notice extras already added, when isShowProgram reports the
									// package.
									if(ShowCurrentUtil.getInstance().isShowProgram("com.pritero", context)){ 
										 intent.putExtra("fromId", fromId);
										  context.sendBroadcast(intent); 
										  
									}
								}
								
							}else{//这个聊天界面没有打开，把消息保存起来
								// No open chat screen: the message is stored with read 2 and
								// issend 0, unless it is a cancel-friend notice, which is only
								// broadcast.
								ChatRecordService chatRecordService=new ChatRecordService(); 
								ChatRecordEntity chatRecordEntity=new ChatRecordEntity(); 
								chatRecordEntity.friendId=fromId;
								if(!msgtype.equals("6")){
									Intent intent=new Intent("FRIENDMESSAGE"); 
									if(mCancelFriendNotice != null && !"null".equals(mCancelFriendNotice) && !"".equals(mCancelFriendNotice)){//取消好友
										intent.putExtra("CancelFriendNotice", true); 
									}else{
										chatRecordEntity.myId=DB_CommonData.getLoginInfo(context).userid; 
										
										if(message.getSubject()!=null && !message.getSubject().equals("")){
											chatRecordEntity.chattime=message.getSubject();
										}
										chatRecordEntity.read=2;
										chatRecordEntity.distance=(String)message.getProperty("instance");
										// msgtype must be numeric here; Integer.valueOf throws for
										// other text and the exception leaves processPacket before
										// anything is saved or broadcast.
										chatRecordEntity.type=Integer.valueOf((String)message.getProperty("msgtype"));
										chatRecordEntity.issend=0;
										// Only msgtype 1 copies the body into chatrecord; other
										// types are saved with the remaining fields only.
										switch (Integer.valueOf(msgtype)) {
										case 1: 
											chatRecordEntity.chatrecord=message.getBody(); 
											break;
										default:
											break;
										} 
											try {
												// A failed save is only logged, so the sound and
												// broadcast below still follow.
												chatRecordService.save(chatRecordEntity);
											} catch (Exception e) { 
												e.printStackTrace();
											}
											// The sound plays only when the saveprivatemessage
											// preference is "1" and isShowProgram reports the chat
											// room activity.
											if("1".equals(SharePreferenceSave.getInstance(context).getParameterSharePreference("saveprivatemessage"))
													&& ShowCurrentUtil.getInstance().isShowProgram("com.pritero.showvideo.activity.ChatroomActivity", context)){
												SoundManager.getInstance(context).playSendSound();
											}
											if(mAddFriendNotice != null && !"null".equals(mAddFriendNotice) && !"".equals(mAddFriendNotice)){//加好友通知
												intent.putExtra("AddFriendNotice", true);
											}
									}
									intent.putExtra("fromId", fromId);
									context.sendBroadcast(intent); 
								}else{
									 // For msgtype 6 nothing is saved; updateRead is called for
									 // this friend and the logged-in user with the arguments 1 and
									 // 1.
									 chatRecordService.updateRead(chatRecordEntity.friendId,DB_CommonData.getLoginInfo(context).userid, 1, 1); 
								}
							}
						}else{ 
								sendSystemMessageBroadcast(context,message);
						}
					}
				}
			}    
		}   
	};

	private void sendSystemMessageBroadcast(Context cxt, Message message) {
		   String chatType = (String) message.getProperty("chatType");
		   String systemtime= (String) message.getProperty("systemtime");
		    // Only messages whose chatType property is exactly "1" become an ADDSYSTEMMESSAGE
		    // broadcast; all others are dropped here.
		    if(!TextUtils.isEmpty(chatType)&& "1".equals(chatType)){
			   Intent intent =new Intent("ADDSYSTEMMESSAGE");
			  intent.putExtra("systembody", message.getBody());
			  if(!KOStringUtil.getInstance().isNull(systemtime)){//系统消息时间为空则不填充
				  intent.putExtra("systemtime", systemtime);	
			  }
			   context.sendBroadcast(intent);
		   }
	}

	/**
	 * 注册消息监听
	 * @param user
	 * @param listener
	 */
	public void addMessageListener(String user,    MessageListener listener ) { 
		// A null listener, or one already registered under any user, is ignored; a new listener
		// for a user already in the map replaces the old one.
		if(listener!=null && !this.listeners.containsValue(listener)){
			this.listeners.put(user, listener);
		} 
	}
/**
 * 删除消息监听
 * @param user		
 */
	public void removeMessageListener(String user) {
		// After removal, messages from this user are saved to the chat record store instead of
		// being delivered.
		this.listeners.remove(user ); 
	}

	/**
	 * 重新登录并恢复服务
	 * @throws XMPPException
	 */
	public void reLoginConnection(final Context context) throws XMPPException{   
		if(imController == null){
	    	   imController = XmppManager.getInstance();
		}
		// Login runs on a new thread and the method returns at once; nothing happens when there is
		// no stored login or its userid is empty.
		new Thread(){
		public void run() {
			LoginEntity loginEntity=DB_CommonData.getLoginInfo(context);
			if(loginEntity != null && !TextUtils.isEmpty(loginEntity.userid)){
				try { 
				// Only userId and userPwd are set from the stored login; device type and version
				// stay null.
				LoginRq loginRq=new LoginRq();
				loginRq.userId=loginEntity.userid;
				loginRq.userPwd=loginEntity.password;
				XMPPConnection  connect= ChatMessageService.this.imController.getConnection(loginRq,"startLogin");
						if(connect.isConnected() && connect.isAuthenticated() ){
							ChatMessageService.getInstance().startChatMessageService(connect, context);
						}
				} catch (Exception e) {
							e.printStackTrace();
							// After a failed login the service is restarted on XmppManager's
							// current connection, which startChatMessageService turns into a
							// LOGINOUTSOFT broadcast unless that connection is connected and
							// authenticated.
							ChatMessageService.getInstance().startChatMessageService(XmppManager.getInstance().getConnection(), context); 
				}
			}
		}
		}.start();
	}

	/**
	 * Stored statically, so one listener serves every instance and replaces any earlier one.
	 */
	public static void setUyiMessageListener(	UyiMessageListener messageListener) {
               mMessageListener =messageListener;
	}
/**
 * Returns true when a non-empty userLevel is below the saved FILTERUSERLEVEL. An unparsable level
 * counts as 0, and when isNull reports the filter level or it fails to parse, the limit stays -1.
 * Example: filter "3" with userLevel "2" gives 2 < 3, so true; userLevel "abc" gives 0 < 3, also
 * true; with no filter, level 0 gives 0 >= -1, so false. An empty userLevel always returns false.
 */
private boolean isMessageFilter(String userLevel){
	boolean isMessageFilter=false;
	if(!TextUtils.isEmpty(userLevel)){
		String filter_userLevel=SharePreferenceSave.getInstance(context).getParameterSharePreference("FILTERUSERLEVEL");
	    int resut=0;
	    try{
	    	resut=Integer.parseInt(userLevel); 
	    }catch (NumberFormatException e) 
	    {  
	    }
	    int filterResult=-1;
	    if(!KOStringUtil.getInstance().isNull(filter_userLevel)){//如果过滤等级不为空
		    try{
		    	filterResult=Integer.parseInt(filter_userLevel); 
  		    }catch (NumberFormatException e) 
		    {  
		   }
	    }
	    if(resut >= filterResult){
	    	isMessageFilter=false;
	    }else{
	    	isMessageFilter=true;
	    }
	}
	return isMessageFilter;
}
public void stopConnection(){
	if (this.connection != null) { 
		// Listeners are removed before disconnecting, so a deliberate stop neither handles more
		// packets nor broadcasts LOGINOUTSOFT.
		this.connection.removePacketListener(this.packetListener);
		if(this.connectionListener !=null){
			this.connection.removeConnectionListener(this.connectionListener);}
		if (this.connection.isConnected()){// 有断开Connection状态,线程会堵塞！   
			  Thread t = new Thread(new Runnable() {  
			        public void run() { 
			          try    {
			        	  connection.disconnect(); 
			          }
			          catch (Exception e) { 
			          }
			        }
			      }, "xmpp-disconnector");
			      t.setDaemon(true);
			      t.start(); 
			      try      { 
			        // Waits at most 10 seconds so a blocking disconnect cannot hold the caller
			        // longer; the daemon thread will not keep the process alive if it is still
			        // blocked.
			        t.join(10000L);  
			      }
			      catch (InterruptedException e1)    { 
			    	  // The connection field is cleared only when the wait is interrupted; after a
			    	  // normal or timed-out wait it keeps its value.
			    	  connection=null;
			      }
		}
	} 	
}
}
