/*
 * Builds HTML-formatted system lines for a chat room's public message area. One static instance
 * keeps the application context, and each getInstance call rebinds its handler to the caller's
 * handler. For the three connection states, setPulicMessage wraps a string resource in a coloured
 * font tag, sends it to the handler with what 1, and puts it into the given queue with a
 * "-1@userid" prefix. The role tip is only returned, not sent, and is built from the logged-in
 * user's role and level image tags.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.ym.R;

import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.http.util.KOStringUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class ChatroomMessageManager {

	public static final int CHATROOM_CONNECTION_ROOM = 100001;
	public static final int CHATROOM_CONNECTION_ROOM_SUCCESS = 100002;
	public static final int CHATROOM_CONNECTION_ROOM_FAIL = 100003;
	public static final int CHATROOM_TIP_ROLE = 100004;
	
	private static ChatroomMessageManager mInstance = null;
	
	private Context mContext = null;

	private Handler mHandler = null;

	public ChatroomMessageManager(Context context,Handler handler) {
		super();

		// Holding the application context means the static instance does not keep the calling
		// activity alive.
		mContext = context.getApplicationContext();
		mHandler = handler;
	}

	/**
	 * The context from the first call is kept; the handler is the one of the room that asks last.
	 */
	public static ChatroomMessageManager getInstance(Context context,Handler handler) {
		if (mInstance == null) {
			mInstance  = new ChatroomMessageManager(context, handler);
		}
		mInstance.mHandler = handler;
		return mInstance;
	}

	public String setPulicMessage(LinkedBlockingQueue<String> publicQueue,int MSGTYPE) throws InterruptedException {

		String message = null;

		switch (MSGTYPE) {
		case CHATROOM_CONNECTION_ROOM:
			message = "&nbsp;&nbsp;<font color='#00c0a0'>" + mContext.getString(R.string.chatroom_res_connection_room) + "</font>";
			sendMessageToHanlder(publicQueue, message);
			break;
		case CHATROOM_CONNECTION_ROOM_SUCCESS:
			message = "&nbsp;&nbsp;<font color='#00c0a0'>" + mContext.getString(R.string.chatroom_res_connection_success) + "</font>";
			sendMessageToHanlder(publicQueue, message);
			break;

		case CHATROOM_CONNECTION_ROOM_FAIL:
			message = "&nbsp;&nbsp;<font color='#f3261f'>" + mContext.getString(R.string.chatroom_res_connection_fail) + "</font>";
			sendMessageToHanlder(publicQueue, message);
			break;

		case CHATROOM_TIP_ROLE:

			// When role notification is off, this case returns an empty string, and nothing is
			// sent or queued.
			message = "";

			if (ChatroomUtil.getInstance(mContext).isNotifyLevelRole()) {

				// The "-1@userid" prefix matches what sendMessageToHanlder adds to queued lines.
				message = message + "-1@userid&nbsp;&nbsp;" + getIdentity(DB_CommonData.loginInfo.role) +
						getUserLevel(DB_CommonData.loginInfo.richeslevel) +
						DB_CommonData.loginInfo.username + mContext.getString(R.string.chatroom_res_enter_room);
			}
			break;

		default:
			break;
		}

		// A type outside the four constants returns null.
		return message;
	}

	/**
	 * Roles "2", "3" and "4" each map to their own fixed image tag. Any other role, or one that
	 * KOStringUtil's isNull accepts, yields an empty string.
	 */
	public static String getIdentity(String role) {
		String mConutUrl = "";
		if (!KOStringUtil.getInstance().isNull(role)) {
			if ("2".equals(role)) {
				mConutUrl = "<img src='2130838013'/>";
			} else if ("3".equals(role)) {
				mConutUrl = "<img src='2130837868'/>";
			} else if ("4".equals(role)) {
				mConutUrl = "<img src='2130837763'/>";
			}
		} else {
			mConutUrl = "";
		}
		return mConutUrl;
	}

	/**
	 * Level n (1-based) selects mmUserLevelMessage[n-1], scanning as many indices as
	 * mUserLevelsDrawable holds; for example, "3" gives index 2. A level outside that range yields
	 * "", and a level isNull accepts falls back to index 0.
	 */
	public static String getUserLevel(String mRichesLevel) {
		String mConutUrl = "";
		int[] mUserLevelsDrawable = SaveBaseInfoToDB.mUserLevelsDrawable;
		if (!KOStringUtil.getInstance().isNull(mRichesLevel)) {
			for (int j = 0; j < mUserLevelsDrawable.length; j++) {
				if (mRichesLevel.equals(String.valueOf(j + 1)))
					mConutUrl = "<img src='" + SaveBaseInfoToDB.mmUserLevelMessage[j] + "'/>";
			}
		} else {
			mConutUrl = "<img src='" + SaveBaseInfoToDB.mmUserLevelMessage[0] + "'/>";
		}
		return mConutUrl;
	}
	
	private void sendMessageToHanlder(LinkedBlockingQueue<String> publicQueue,String message) throws InterruptedException {

		Message msg = new Message();
		msg.what = 1;
		msg.obj = message;
		mHandler.sendMessage(msg);
		// The handler receives the bare message and the queue the prefixed one. put blocks while
		// the queue is full, which is why InterruptedException is passed up.
		publicQueue.put("-1@userid" + message);
	}
}
