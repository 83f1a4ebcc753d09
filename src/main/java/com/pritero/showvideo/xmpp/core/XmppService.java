/*
 * Runs as a sticky service, started and bound, that passes start intents to its own background
 * HandlerThread, where onHandleIntent acts on network-change intents. onCreate sets up the thread,
 * looper and handler in static fields and marks the service as running, so other code can call
 * sendToServiceHandler statically once the service exists. When a network change reports a
 * connected network, the chat connection is stopped and logged in again off the main thread.
 */
package com.pritero.showvideo.xmpp.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.pritero.showvideo.xmpp.service.ChatMessageService;
import com.pritero.showvideo.xmpp.util.KOStringUtil;

import org.jivesoftware.smack.XMPPException;

/**
 * @类功能说明 XMPP连接服务类
 */
public class XmppService extends Service {
	// 定义日志标签
	private static final String TAG = "XmppService";

	/**
	 * Set true in onCreate and false in onDestroy; static so other classes can check it.
	 */
	public static boolean IsRunning = false;

	public static final String ACTION_CONNECT = "com.pritero.showvideo.xmpp.core.action.CONNECT";
	public static final String ACTION_BROADCAST_STATUS = "com.pritero.showvideo.BROADCAST_STATUS";
	public static final String ACTION_NETWORK_STATUS_CHANGED = "com.pritero.showvideo.NETWORK_STATUS_CHANGED";

	/** Android服务线程名 */
	public static final String SERVICE_THREAD_NAME = "XmppService.Service";

	/** 实际处理服务逻辑的handler */
	private static volatile ServiceHandler sServiceHandler;

	/** 实际处理服务逻辑的消息队列的Looper */
	private static volatile Looper sServiceLooper;

	/** 服务线程的处理句柄ID */
	private long mHandlerThreadId;
	private final IBinder mBinder = new LocalBinder();

	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 记录当前活动网络名
		NetworkConnectivityReceiver.setLastActiveNetworkName(this);

		// 设置并启动服务处理线程
		HandlerThread thread = new HandlerThread(SERVICE_THREAD_NAME);
		thread.start();

		// 取得新服务线程的Looper句柄
		mHandlerThreadId = thread.getId();
		// getLooper waits until the thread has prepared its looper, so the handler below always
		// gets a ready looper.
		sServiceLooper = thread.getLooper();
		sServiceHandler = new ServiceHandler(sServiceLooper);

		IsRunning = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 服务被系统重启时intent为空
		if (intent == null) {
			// When the system restarts the sticky service with a null intent, only API levels
			// below 9 send a new CONNECT start.
			if (Build.VERSION.SDK_INT < 9) {
				startService(new Intent(ACTION_CONNECT));
			}
		} else if (intent == null
				|| !KOStringUtil.getInstance()
						.isNull(intent.getAction())
				&& !intent.getAction().equals(ACTION_BROADCAST_STATUS)) {
			// Intents with a non-empty action other than BROADCAST_STATUS are forwarded, with
			// startId carried in arg1.
			sendToServiceHandler(startId, intent);
		}
		// START_STICKY asks the system to restart the service after it is killed, which delivers
		// the null intent handled above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		IsRunning = false;
	}

	/**
	 * 实际处理服务逻辑的方法
	 */
	protected void onHandleIntent(Intent intent, int startId) {
		if (intent.getAction().equals(ACTION_NETWORK_STATUS_CHANGED)) {
			boolean networkChanged = intent.getBooleanExtra("networkChanged",
					false);
			intent.getBooleanExtra("connectedOrConnecting", true);
			boolean connected = intent.getBooleanExtra("connected", true);
			// A missing networkChanged defaults to false, so nothing happens; networkChanged=true
			// with no "connected" extra reconnects, because connected defaults to true.
			if (networkChanged && connected) {
				ChatMessageService.getInstance().stopConnection();
				try {
					// Runs on the service thread, so the blocking reconnect stays off the main
					// thread; a failed login is only printed.
					ChatMessageService.getInstance().reLoginConnection(
							getApplicationContext());
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 本地服务Binder类 */
	public class LocalBinder extends Binder {
		public XmppService getService() {
			return XmppService.this;
		}
	}

	/**
	 * 服务线程类
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			onHandleIntent((Intent) msg.obj, msg.arg1);
		}
	}

	/**
	 * 将启动参数传递给服务处理线程
	 * 
	 * @param startId
	 *            Service的ID
	 * @param intent
	 *            服务启动参数
	 * @return 是否已发送给服务处理线程
	 */
	public static boolean sendToServiceHandler(int startId, Intent intent) {
		boolean res = false;
		// Returns false until onCreate has created the handler; after that, messages queue in
		// order on the service thread.
		if (sServiceHandler != null) {
			Message msg = sServiceHandler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			sServiceHandler.sendMessage(msg);
			res = true;
		}
		return res;
	}
}
