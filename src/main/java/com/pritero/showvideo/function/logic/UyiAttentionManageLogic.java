/*
 * Sends follow and unfollow requests and reports the server's answer to a caller-supplied
 * callback. The request codes 1010 and 1011 are also the message codes HttpMessage posts back to
 * the handler. The handler runs on the main looper, so the callback is always invoked on the main
 * thread.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pritero.showvideo.http.entity.AddFriendRq;
import com.pritero.showvideo.http.entity.AddFriendRs;
import com.pritero.showvideo.http.entity.CancelFriendRq;
import com.pritero.showvideo.http.entity.CancelFriendRs;
import com.pritero.showvideo.http.message.HttpMessage;

public class UyiAttentionManageLogic {
	private Context mContext = null;
	private UyiAttentionCallback mCallback = null;
	private Handler mHandler = null;

	public UyiAttentionManageLogic(Context cxt) {
		mContext = cxt;
		// Bound to the main looper explicitly, so a logic object built on any thread still
		// delivers results on the UI thread.
		this.mHandler = new Handler(mContext.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1010:
					AddFriendRs addFriendRs = msg.getData().getParcelable(
							"result");
					// A null result parcel counts as failure; result "0" or "1" counts as success,
					// and any other value as failure.
					if (addFriendRs == null) {
						mCallback.addAttentionResult(false);
					} else {
						if ("0".equals(addFriendRs.result)
								|| "1".equals(addFriendRs.result)) {
							mCallback.addAttentionResult(true);
						} else {
							mCallback.addAttentionResult(false);
						}
					}
					break;
				case 1011:
					CancelFriendRs cancelFriendRs = msg.getData().getParcelable(
							"result");
					if (cancelFriendRs == null) {
						// Unfollow results are reported through addAttentionResult as well, so the
						// callback cannot tell which request finished except by what it sent.
						mCallback.addAttentionResult(false);
					} else {
						if ("0".equals(cancelFriendRs.result)
								|| "1".equals(cancelFriendRs.result)) {
							mCallback.addAttentionResult(true);
						} else {
							mCallback.addAttentionResult(false);
						}
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Returns a fresh object each time, so each caller gets its own handler and callback slot.
	 */
	public static UyiAttentionManageLogic getIntance(Context cxt) {
		return new UyiAttentionManageLogic(cxt);
	}

	/**
	 * The callback is stored before sending; a request code other than 1010 or 1011 sends nothing
	 * and the callback is never called. The version sent is UpdataVersionLogic.mCurrentVersion.
	 */
	public void httpRequest(UyiAttentionCallback callback ,int requestCode, String userid, String friendid) {
		mCallback=callback;
		switch (requestCode) {
		case 1010:// 加关注
			AddFriendRq addFriendRq = new AddFriendRq();
			addFriendRq.friendid = friendid;
			addFriendRq.userid = userid;
			addFriendRq.version = UpdataVersionLogic.mCurrentVersion;
			new HttpMessage(mHandler, 1010,
					addFriendRq);
			break;
		case 1011:// 取消关注
			CancelFriendRq cancelFriendRq = new CancelFriendRq();
			cancelFriendRq.friendid = friendid;
			cancelFriendRq.userid = userid;
			cancelFriendRq.version = UpdataVersionLogic.mCurrentVersion;
			new HttpMessage(mHandler, 1011,
					cancelFriendRq);
			break;
		}
	}
	
	/**
	 * Receives true when the add or cancel request returned result "0" or "1", otherwise false.
	 */
	public interface UyiAttentionCallback{
		void addAttentionResult(boolean result);
	}
}
