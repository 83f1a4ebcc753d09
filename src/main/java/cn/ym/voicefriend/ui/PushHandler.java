/*
 * Runs the push popup's steps on the main thread by message code. Code 100 sets the popup layout
 * before initContent so that its views exist; unknown codes are ignored.
 */
package cn.ym.voicefriend.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ym.voicefriend.R;

/** Push popup steps: 100 (inviter loaded) shows it, 404 (no inviter) tells so, 999 closes. */
class PushHandler extends Handler {
	private final PushMsgDialogActivity push;

	PushHandler(PushMsgDialogActivity push) {
		super(Looper.getMainLooper());
		this.push = push;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			push.setContentView(R.layout.push_msg_dialog);
			push.initContent();
			break;
		case 404:
			push.showLoadError();
			break;
		case 999:
			push.finish();
			break;
		default:
			break;
		}
	}
}
