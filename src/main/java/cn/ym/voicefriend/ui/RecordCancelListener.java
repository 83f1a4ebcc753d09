/*
 * Closes the main tab screen's dialog on each click; nothing else is done here.
 */
package cn.ym.voicefriend.ui;

import android.view.View;

class RecordCancelListener implements View.OnClickListener {
	private final MainTabActivity tab;

	RecordCancelListener(MainTabActivity tab) {
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		tab.dismissDialog();
	}
}
