/*
 * Closes the splash error dialog and sends message 1001 to the splash handler, which runs the next
 * try.
 */
package cn.ym.voicefriend.ui;

import android.view.View;

/** Retry on the splash error dialog: closes it and registers again. */
class DialogRetryListener implements View.OnClickListener {
	private final SplashActivity splash;

	DialogRetryListener(SplashActivity splash) {
		this.splash = splash;
	}

	@Override
	public void onClick(View v) {
		splash.errorDialog.dismiss();
		splash.handler.sendEmptyMessage(1001);
	}
}
