/*
 * Runs the recommend popup's steps on the main looper, one per message code, so a background
 * result can be posted here and still touch views; unknown codes are ignored.
 */
package cn.ym.voicefriend.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.ym.voicefriend.R;

/** Recommend popup steps: 74 (account known) loads the user, 100 shows it, 404 (none) closes. */
class RecommendHandler extends Handler {
	private final RecommendDialogActivity dialog;

	RecommendHandler(RecommendDialogActivity dialog) {
		super(Looper.getMainLooper());
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 74:
			dialog.loadRecommend();
			break;
		case 100:
			// The layout is set before initViews runs, so it is in place when initViews looks for
			// its views.
			dialog.setContentView(R.layout.recommend_dialog);
			dialog.initViews();
			break;
		case 404:
			// The toast uses the activity as its context and is shown before finish.
			Toast.makeText(dialog, "暂时没有可推荐的人", Toast.LENGTH_SHORT).show();
			dialog.finish();
			break;
		default:
			break;
		}
	}
}
