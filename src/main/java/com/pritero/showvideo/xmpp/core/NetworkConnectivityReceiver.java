/*
 * Turns connectivity broadcasts into a start of XmppService with the network-status action and
 * three flags: whether the network type differs from the last one seen, whether the active network
 * is connecting, and whether it is connected. The last type name is kept in a static field shared
 * by all instances.
 */
package com.pritero.showvideo.xmpp.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @类功能说明 网络状态变化接收器：把网络变化转交给XmppService处理
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

	// 上一次活动网络名，"networkName"表示尚未记录
	private static String lastActiveNetworkName = "networkName";

	/**
	 * 记录当前活动网络名
	 */
	public static void setLastActiveNetworkName(Context context) {
		NetworkInfo network = getActiveNetworkInfo(context);
		if (network != null) {
			lastActiveNetworkName = network.getTypeName();
		}
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions delivered to this receiver are ignored.
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		NetworkInfo network = getActiveNetworkInfo(context);
		boolean networkChanged = false;
		if (network != null) {
			String networkName = network.getTypeName();
			// 网络类型发生了变化
			networkChanged = !networkName.equals(lastActiveNetworkName) && !"networkName".equals(lastActiveNetworkName);
			lastActiveNetworkName = networkName;
		}
		// With no active network the last name is kept, so returning to the same type after an
		// outage is not a change.
		Intent serviceIntent = new Intent(XmppService.ACTION_NETWORK_STATUS_CHANGED);
		serviceIntent.setClass(context, XmppService.class);
		serviceIntent.putExtra("networkChanged", networkChanged);
		serviceIntent.putExtra("connectedOrConnecting", network != null && network.isConnectedOrConnecting());
		serviceIntent.putExtra("connected", network != null && network.isConnected());
		context.startService(serviceIntent);
	}
}
