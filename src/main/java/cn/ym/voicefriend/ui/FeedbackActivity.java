/*
 * Sends the typed feedback through ApiClient, with this screen receiving the reply. It closes
 * after a success and stays open after a failure, so the text can be sent again.
 */
package cn.ym.voicefriend.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;

/**
 * 意见反馈（主页菜单第一项）：写下意见发给服务器。
 */
public class FeedbackActivity extends BaseActivity implements ActivityCallback {
	private EditText contentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_feedback_layout);
		contentInput = (EditText) findViewById(R.id.feedback_content);
	}

	public void onSend(View v) {
		String content = contentInput.getText().toString().trim();
		// Text that is empty after trimming, such as only spaces, sends nothing.
		if (content.length() == 0) {
			Toaster.showShort(this, R.string.feedback_empty);
			return;
		}
		ApiClient.sendFeedback(this, this, content);
	}

	@Override
	public void onSuccess(int type, Object result) {
		Toaster.showShort(this, R.string.feedback_sent);
		finish();
	}

	@Override
	public void onError(int type, int code) {
		// Every error code gets the same message.
		Toaster.showShort(this, R.string.feedback_failed);
	}

	public void onBack(View v) {
		finish();
	}
}
