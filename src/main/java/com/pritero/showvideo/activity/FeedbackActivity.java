/*
 * Collects a feedback text from the user, sends it to the server and closes the screen once the
 * server accepts it. onCreate loads the stored login record and creates the RefreshHandler before
 * init wires both title-bar buttons to this activity's onClick. The right button checks the
 * trimmed text, opens a progress dialog and calls httpRequest(1007), which fills a FeedbackRq and
 * passes it to HttpMessage together with the handler. The reply comes back to RefreshHandler under
 * the same code 1007, where "1" means success and anything else shows a toast and keeps the screen
 * open.
 */
package com.pritero.showvideo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.FeedbackRq;
import com.pritero.showvideo.http.entity.FeedbackRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.SystemControllerUtil;

/**
 * 留言反馈
 * 
 */
public class FeedbackActivity extends MyAcitvity {

	private TextView titleTextView;
	private Button leftBtn, rightBtn;
	private EditText edit_submit_opinions;
	/**
	 * Set on each submit click and read later by httpRequest, so it must be assigned before the
	 * request is built.
	 */
	private String str_submit_opinions = null;

	private MyDialog myDialog = null;
	private ScrollView scrollView = null;
	private Handler handler = null;
	/**
	 * May be null when no login is stored; httpRequest then falls back to a fixed user id.
	 */
	private LoginEntity loginEntity = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_feedback);
		myDialog = MyDialog.getInstance();
		loginEntity = DB_CommonData.getLoginInfo(getApplicationContext());

		// Created before init so that clicks and the network reply both have a handler to post to.
		handler = new RefreshHandler();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView
				.setText(getString(R.string.system_setting_opinion_feedback));

		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);

		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.button_save);
		rightBtn.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		edit_submit_opinions = (EditText) findViewById(R.id.edit_submit_opinions);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:
			// 1: close the soft keyboard
			handler.sendEmptyMessage(1);
			// sendEmptyMessage only queues the keyboard request; finish is called straight after
			// without waiting for it.
			FeedbackActivity.this.finish();
			break;
		case R.id.rightBtn:
			str_submit_opinions = edit_submit_opinions.getText().toString()
					.trim();
			// trim makes a whitespace-only entry count as empty, e.g. "   " becomes "" and only
			// the toast is shown.
			if (str_submit_opinions == null || str_submit_opinions.equals("")) {
				myDialog.getToast(FeedbackActivity.this,
						getString(R.string.system_setting_suggestion_null));
			} else {
				// This dialog is closed by the handler at the end of the 1007 branch, whatever the
				// reply was.
				myDialog.getProgressDialog(this, null);
				httpRequest(1007);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Server request.
	 * <p>
	 * 
	 * @param requestCode
	 *            Which request will be send, to get the data which business
	 *            info you need.
	 *            <p>
	 */
	public void httpRequest(int requestCode) {
		switch (requestCode) {
		case 1007:
			FeedbackRq feedbackRq = new FeedbackRq();
			// TextUtils.isEmpty covers both a null and an empty id, so either case takes the
			// fallback.
			if (loginEntity != null
					&& !TextUtils.isEmpty(loginEntity.userid)) {
				feedbackRq.userid = loginEntity.userid;
			} else {
				feedbackRq.userid = "10000";
			}
			feedbackRq.feedbackinfo = str_submit_opinions;
			feedbackRq.version = UpdataVersionLogic.mCurrentVersion;
			// The request code is reused as the message code, so the reply lands in the case 1007
			// branch of RefreshHandler.
			new HttpMessage(handler, 1007, feedbackRq);
			break;
		}
	}

	/**
	 * Dispatches on msg.what: 0 and 1 open or close the soft keyboard, and any other value goes to
	 * the reply switch, where only 1007 is handled.
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0: open the soft keyboard, 1: close it
			if (msg.what == 0) {
				SystemControllerUtil.getInstance(FeedbackActivity.this)
						.startKeybroad(leftBtn);
			} else if (msg.what == 1) {
				SystemControllerUtil.getInstance(FeedbackActivity.this)
						.shutdownKeybroad(leftBtn);
			} else {
				switch (msg.what) {
				case 1007:
					FeedbackRs entity = msg.getData().getParcelable(
							"result");
					if (entity != null) {
						// Only the string "1" counts as success; otherwise the server's own msg
						// text is shown as the toast.
						if (entity.result.equals("1")) {
							SystemControllerUtil.getInstance(
									FeedbackActivity.this).shutdownKeybroad(
									leftBtn);
							myDialog.getToast(
									FeedbackActivity.this,
									getString(R.string.system_setting_suggestion_success));
							FeedbackActivity.this.finish();
						} else {
							myDialog.getToast(FeedbackActivity.this,
									entity.msg);
						}
					} else {
						// A missing "result" parcel is reported as a network error.
						myDialog.getToast(FeedbackActivity.this,
								getString(R.string.error_network));
					}
					// Runs for every 1007 reply, success or failure, so the dialog opened in
					// onClick never stays up.
					myDialog.closeProgressDialog("CLOSE_DIALOG");
					break;
				}
			}
		}
	}
}
