/*
 * Counts unread items on a background thread: system messages, system broadcasts and, when a user
 * is logged in, all of that user's chat records. On the main thread it then tells the tab
 * activity's static callback whether the total is above zero, and on request asks the message
 * activity to reload its list.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.ChatRecordService;
import com.pritero.showvide.db.service.SystemMessageService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.GroupFragmentMainActivity;
import com.pritero.showvideo.activity.MainMessageActivity;

/**
 * 统计未读消息: counts unread chat records, system messages and live notices, then sets the
 * message tab's badge and (isRefreshList) reloads the conversation list.
 */
public class UyiLoadChatCountLogic extends AsyncTask<Void, Void, Long> {

	private Context mContext;
	private boolean isRefreshList;

	public UyiLoadChatCountLogic(Context context, boolean isRefreshList) {
		this.mContext = context;
		this.isRefreshList = isRefreshList;
	}

	@Override
	protected Long doInBackground(Void... params) {
		long count = new SystemMessageService().getUnreadCount() + MainMessageActivity.unReadSystemBroadcast();
		LoginEntity login = DB_CommonData.getLoginInfo(mContext);
		// Without a login or a user id, only the two system counts are summed.
		if (login != null && login.userid != null) {
			count += new ChatRecordService().getUnreadAllCount(login.userid);
		}
		return count;
	}

	@Override
	protected void onPostExecute(Long count) {
		if (GroupFragmentMainActivity.mCallback != null) {
			// Only the sign matters here: a total of 3 passes true, a total of 0 passes false.
			GroupFragmentMainActivity.mCallback.commonCallback(count > 0, null, null);
		}
		// The list refresh is skipped unless the caller asked for it; each static callback is
		// checked for null before use.
		if (isRefreshList && MainMessageActivity.mCallback != null) {
			MainMessageActivity.mCallback.commonCallback(true, null, null);
		}
	}
}
