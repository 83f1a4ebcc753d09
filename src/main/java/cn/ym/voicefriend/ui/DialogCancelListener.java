/*
 * Closes the splash screen when its error dialog is cancelled, for example by the back key.
 */
package cn.ym.voicefriend.ui;

import android.content.DialogInterface;

/** Cancelling the splash error dialog (back key) leaves the app. */
class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final SplashActivity splash;

	DialogCancelListener(SplashActivity splash) {
		this.splash = splash;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		splash.finish();
	}
}
