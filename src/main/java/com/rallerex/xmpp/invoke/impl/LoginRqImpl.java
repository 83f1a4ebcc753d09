/*
 * Logs a user into the XMPP server through the XmppManager singleton and reports the outcome as
 * "login_ok" or "login_fail". getConnection with a null request and "otherLogin" looks up the
 * current connection, and with a LoginRq and "startLogin" it opens a new one. After a fresh login
 * succeeds, the chat message service is started, providers are registered and connection features
 * are initialized, in that order.
 */
package com.rallerex.xmpp.invoke.impl;

import android.content.Context;

import com.rallerex.xmpp.invoke.RequestToService;
import com.pritero.showvideo.xmpp.core.XmppManager;
import com.pritero.showvideo.xmpp.entity.BaseRequest;
import com.pritero.showvideo.xmpp.entity.LoginRq;
import com.pritero.showvideo.xmpp.entity.LoginRs;
import com.pritero.showvideo.xmpp.service.ChatMessageService;
import com.pritero.showvideo.xmpp.util.XmppInitUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParserException;

public class LoginRqImpl  implements RequestToService {
	private static final String TAG = "LoginRqImpl";
	private XmppManager xmppManager = null;
	
	/**
	 * Callers must pass a LoginRq, since both login paths cast selectedClob to it.
	 */
	public String loginToSystem(Context context,BaseRequest selectedClob) throws XMPPException {//login to the xmpp
		// Stays "login_fail" unless a checked connection is connected and authenticated.
		String res = "login_fail";
		xmppManager = XmppManager.getInstance();
		XMPPConnection connection = null;	
		if(xmppManager.getConnection(null, "otherLogin") == null){//the first login to the system
			connection = xmppManager.getConnection((LoginRq)selectedClob,"startLogin");
			if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
				// The service gets the connection looked up again with "otherLogin", not the local
				// one just returned.
				ChatMessageService.getInstance().startChatMessageService(xmppManager.getConnection(null, "otherLogin"), context);
				XmppInitUtil.getInstance().configure(ProviderManager.getInstance());//register xmpp Providers
				XmppInitUtil.getInstance().initFeatures(connection);//initialize the xmpp connection				
				res = "login_ok";
			}
		}else{
			connection = xmppManager.getConnection(null, "otherLogin");				
			// An existing connection is reused only if it is also not anonymous; an anonymous or
			// dropped one falls through to a new login.
			if (connection != null && connection.isConnected() && connection.isAuthenticated() && !connection.isAnonymous()) {
				res ="login_ok";
			}else{//get the Connection again
				connection = xmppManager.getConnection((LoginRq)selectedClob,"startLogin");
				if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
					ChatMessageService.getInstance().startChatMessageService(xmppManager.getConnection(null, "otherLogin"), context);
					XmppInitUtil.getInstance().configure(ProviderManager.getInstance());//register xmpp Providers
					XmppInitUtil.getInstance().initFeatures(connection);//initialize the xmpp connection				
					res = "login_ok";
				}
			}
		}
		return res;
	}

	@Override
	public ArrayList<LoginRs> sendPacketResults(Context context,BaseRequest rq)
			throws XMPPException, InterruptedException, SecurityException,
			IllegalArgumentException, XmlPullParserException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, IOException {
		// Returns null, so callers of this interface method get no result list.
		return null;
	}
}
