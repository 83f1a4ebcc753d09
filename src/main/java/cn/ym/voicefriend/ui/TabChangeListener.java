/*
 * Hides the unread badge when the tab with id MainTabActivity.tabs[3] is selected; any other tab
 * leaves it as it is.
 */
package cn.ym.voicefriend.ui;

import android.view.View;
import android.widget.TabHost;

/** Opening the own-profile tab, where the messages show, clears the unread badge. */
class TabChangeListener implements TabHost.OnTabChangeListener {
	private final MainTabActivity tab;

	TabChangeListener(MainTabActivity tab) {
		this.tab = tab;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabId.equals(MainTabActivity.tabs[3])) {
			tab.badgeView.setVisibility(View.GONE);
		}
	}
}
