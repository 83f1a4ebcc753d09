/*
 * Applies the main tab screen's broadcasts to it, through its selectTab method and its badgeView
 * and settings fields; an action not listed here is ignored.
 */
package cn.ym.voicefriend.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * MainTab's broadcasts: SWITCH_TAB selects the tab "tab_index"; PUSHMSG shows the unread badge,
 * UNSHOWNEWMSG hides it; every minute (TIME_TICK) the badge follows the unread state.
 */
class RecordStatusReceiver extends BroadcastReceiver {
	private final MainTabActivity tab;

	RecordStatusReceiver(MainTabActivity tab) {
		this.tab = tab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("voicefriend.intent.action.SWITCH_TAB".equals(action)) {
			// A missing "tab_index" extra selects tab 0.
			tab.selectTab(intent.getIntExtra("tab_index", 0));
		} else if ("com.broadcast.PUSHMSG".equals(action)) {
			tab.badgeView.setVisibility(View.VISIBLE);
		} else if ("com.broadcast.UNSHOWNEWMSG".equals(action)) {
			tab.badgeView.setVisibility(View.GONE);
		} else if (Intent.ACTION_TIME_TICK.equals(action)) {
			// Any one of the three unread kinds is enough to show the badge, e.g. an unread reply
			// alone keeps it visible; it hides only when all three are clear.
			boolean unread = tab.settings.hasUnreadMessage() || tab.settings.hasUnreadNotice()
					|| tab.settings.hasUnreadReply();
			tab.badgeView.setVisibility(unread ? View.VISIBLE : View.GONE);
		}
	}
}
