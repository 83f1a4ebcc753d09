/*
 * Prepares Smack for multi-user chat. configure registers parsers for MUC, service discovery, data
 * forms and delayed-delivery elements on a ProviderManager, so it has to run before packets
 * carrying them are parsed. initFeatures makes sure a connection's ServiceDiscoveryManager
 * announces MUC support.
 */
package com.pritero.showvideo.xmpp.util;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DelayInformationProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;

/**
 * @类功能说明 XMPP初始化：注册聊天室等扩展的解析器，初始化连接的服务发现功能
 */
public class XmppInitUtil {

	private static XmppInitUtil instance;

	/**
	 * A lazily created singleton; synchronized so that concurrent first calls share one instance.
	 */
	public synchronized static XmppInitUtil getInstance() {
		if (instance == null) {
			instance = new XmppInitUtil();
		}
		return instance;
	}

	// 注册聊天室、服务发现、数据表单、延迟消息的解析器
	public void configure(ProviderManager pm) {
		// 不开启本地SOCKS5代理（文件传输不用）
		SmackConfiguration.setLocalSocks5ProxyEnabled(false);
		pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new MUCAdminProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new MUCOwnerProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
		pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
		// Delayed delivery is parsed by the same provider in both the jabber:x:delay form and the
		// urn:xmpp:delay form.
		pm.addExtensionProvider("x", "jabber:x:delay", new DelayInformationProvider());
		pm.addExtensionProvider("delay", "urn:xmpp:delay", new DelayInformationProvider());
	}

	// 初始化连接的服务发现，声明支持聊天室
	public void initFeatures(XMPPConnection connection) {
		ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
		// If no manager exists for this connection yet, one is created for it.
		if (sdm == null) {
			sdm = new ServiceDiscoveryManager(connection);
		}
		// The check stops the feature from being added twice when this runs again for the same
		// connection.
		if (!sdm.includesFeature("http://jabber.org/protocol/muc")) {
			sdm.addFeature("http://jabber.org/protocol/muc");
		}
	}
}
