/*
 * Holds one shared XMPP connection for the app and offers connect, login, send, room join and
 * shutdown on it. connect builds the connection configuration once and reuses it, and creates a
 * new connection only when none is connected. getConnection with a mode string chooses between
 * anonymous login, login with an account, or returning the live connection. The other methods read
 * the same connection field and return false or null when it is missing or not authenticated. Only
 * getInstance and shutdown are synchronized.
 */
package com.pritero.showvideo.xmpp.core;

import android.content.Context;
import android.os.Build;

import com.pritero.showvideo.xmpp.XmppSocketFactory;
import com.pritero.showvideo.xmpp.entity.LoginRq;

import java.io.File;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * @类功能说明 XMPPConnection 连接管理类
 */
public class XmppManager {

	// 定义日志标签
	private static final String TAG = "XmppManager";

	private static XmppManager ixmppManager;

	// 定义服务器连接配置
	private ConnectionConfiguration conf;

	// 定义与服务器的连接
	private XMPPConnection connection = null;

	// 定义登录消息类
	private LoginRq loginRq = null;

	// 获取XmppManager对象
	public synchronized static XmppManager getInstance() {
		if (ixmppManager == null) {
			ixmppManager = new XmppManager();
		}
		return ixmppManager;
	}

	// 获取当前与服务器的连接
	public XMPPConnection getConnection() {
		return connection;
	}

	// 获取连接对象
	public XMPPConnection getConnection(LoginRq loginRq ,String loginAnonymously) throws XMPPException {
		// The mode string must match exactly; any other value, including null, falls through to
		// the last branch.
		if("loginAnonymously".equals(loginAnonymously)){
			this.connection =  connect();
			if (connection != null) {
				connection.loginAnonymously();
			}
		}else if( "startLogin".equals(loginAnonymously)){
			// A live session is dropped first, so the login runs on a newly created connection
			// instead of one that is already authenticated.
			if (this.connection != null && this.connection.isConnected()) {
				this.connection.disconnect();
				this.connection = null;
				this.connection = getStartLogin(loginRq);
			} else {
				this.connection = getStartLogin(loginRq);
			}
			this.loginRq = loginRq;
		}else{
			// 未连接时返回null，但不清除已有连接
			return connection != null && connection.isConnected() ? connection : null;
		}
		return connection;
	}

	// 创建登录连接
	public XMPPConnection getStartLogin(LoginRq loginRq) throws XMPPException {
		// connect reuses the current connection while it is connected, so the login happens on
		// whatever connection is live.
		connection = connect();
		connection.login(loginRq.userId, loginRq.userPwd);
		return connection;
	}

	// 创建连接
	public XMPPConnection connect() throws XMPPException {
		// The configuration is built on the first connect only and then reused for every later
		// connection.
		if (conf == null) {
			// XMPP服务器配置
			conf = new ConnectionConfiguration("im.example", 5222);
			conf.setSocketFactory(new XmppSocketFactory());
			// API 14 and up use the platform CA store with no path or password; older levels use a
			// BKS file from the trustStore property, or else cacerts.bks under java.home.
			if (Build.VERSION.SDK_INT >= 14) {
				conf.setTruststoreType("AndroidCAStore");
				conf.setTruststorePassword(null);
				conf.setTruststorePath(null);
			} else {
				conf.setTruststoreType("BKS");
				String path = System.getProperty("javax.net.ssl.trustStore");
				if (path == null) {
					path = System.getProperty("java.home") + File.separator
							+ "etc" + File.separator + "security"
							+ File.separator + "cacerts.bks";
				}
				conf.setTruststorePath(path);
			}
			// TLS is required, so connecting to a server that does not offer it fails.
			conf.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			conf.setCompressionEnabled(true); // 启用压缩
			conf.setReconnectionAllowed(true); // 启用重连
		}
		// 实例化XMPPConnection对象，并指定连接配置；连接到服务器
		if (connection == null || !connection.isConnected()) {
			// The stale connection is disconnected before it is replaced, so its reconnection
			// logic does not bring it back.
			if (connection != null) {
				connection.disconnect(); // 旧连接不再自动重连登录
			}
			connection = new XMPPConnection(conf);
			connection.connect();
		}
		return connection;
	}

	// 发送Message消息
	public boolean sendMessage(Message packet, Context context) {
		boolean flag = false;
		try {
			// Sends only when authenticated; any exception, including one from a missing
			// connection, leaves the result false.
			if (connection.isAuthenticated()) {
				connection.sendPacket(packet);
				flag = true;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		return flag;
	}

	// 关闭连接
	public synchronized boolean shutdown() {
		boolean flag = true;
		// Returns true when there is nothing to close, and false only if disconnect throws, in
		// which case the field keeps the old connection.
		if (connection != null && connection.isConnected()) {
			try {
				connection.disconnect();
				connection = null;
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
		}
		return flag;
	}

	// 获取房间对象
	public MultiUserChat getUserChat(String roomid) {
		MultiUserChat muc = null;
		if (connection != null && connection.isConnected() && connection.isAuthenticated()){
			muc = new MultiUserChat(connection, roomid + "@conference."
					+ connection.getServiceName());
		}
		return muc;
	}

	// 加入房间
	public void joinUserChat(MultiUserChat muc, String myNickName)
			throws XMPPException {
		DiscussionHistory h = new DiscussionHistory();
		// Zero stanzas asks the room to send no past messages on join; the join waits up to the
		// default packet reply timeout.
		h.setMaxStanzas(0);
		muc.join(myNickName, null, h,
				SmackConfiguration.getPacketReplyTimeout());
	}

	/**
	 * 发送系统广播消息
	 * 
	 * @param broadcastcontent
	 * @return 是否已发送
	 */
	public boolean sendSystemBroadcast(String broadcastcontent) {
		boolean flag = false;
		if (connection != null && connection.isConnected()
				&& connection.isAuthenticated()) {
			// Addressed to all@broadcast.<service> and sent only while connected and
			// authenticated.
			Message packet = new Message("all@broadcast."
					+ connection.getServiceName());
			packet.setBody(broadcastcontent);
			connection.sendPacket(packet);
			flag = true;
		}
		return flag;
	}
}
