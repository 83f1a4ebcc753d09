/*
 * Looks up a user by the id typed into the edit field and, when the server finds one, opens that
 * user's profile page. The right button calls submitFindUser, which rejects an empty field with a
 * toast and otherwise sends a UserInfoRq through HttpMessage with code 1003 and the handler. The
 * handler treats what 1 as a keyboard-close request and for other messages checks the isNetWork
 * flag of the message data before dispatching 1003. On a result of "1" it saves the found user as
 * a friend of the logged-in user, starts MainMyInfoActivity with the searched id and finishes.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.UserInfoRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.SystemControllerUtil;

/**
 * 查找用户
 * <p>
 * 
 */
public class FindUserActivity extends MyAcitvity {

	private TextView titleTextView;
	private Button leftBtn, rightBtn;
	private EditText finduser_editText;
	private MyDialog myDialog;
	/**
	 * Stores the found user as a friend record of the logged-in user.
	 */
	private FriendInfoService friendInfoService = null;
	/**
	 * When null, no friend record is saved, but the profile page is still opened.
	 */
	private LoginEntity loginEntity = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_finduser);
		myDialog = MyDialog.getInstance();
		friendInfoService = new FriendInfoService();
		loginEntity = DB_CommonData.getLoginInfo(this);
		init();
	}

	private void init() {
		topInit();
		centerInit();
	}

	private void centerInit() {
		finduser_editText = (EditText) findViewById(R.id.finduser_editText);
	}

	/************************************** top *******************************************/
	/**
	 * Top initial.
	 * <p>
	 */
	public void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView
				.setText(getString(R.string.system_setting_finduser));

		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);

		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.button_save);
		rightBtn.setOnClickListener(this);

	}

	/**
	 * The field text is sent as typed, without trimming, and the same raw text is reread later for
	 * the comparison and the intent extra.
	 */
	private void submitFindUser() {
		if (!KOStringUtil.getInstance().isNull(
				finduser_editText.getText().toString())) {
			UserInfoRq userInfoRq = new UserInfoRq();
			// userid is fixed to "0"; the searched id goes in friendid.
			userInfoRq.userid = "0";
			userInfoRq.friendid = finduser_editText.getText().toString();
			userInfoRq.version = UpdataVersionLogic.mCurrentVersion;
			new HttpMessage(handler, 1003, userInfoRq);
		} else {
			myDialog.getToast(FindUserActivity.this,
					getString(R.string.system_setting_inputfindid));
		}
	}

	/**
	 * Built at construction time, before onCreate, so it already exists when the first click
	 * arrives.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 1: close the soft keyboard
			if (msg.what == 1) {
				SystemControllerUtil.getInstance(FindUserActivity.this)
						.shutdownKeybroad(leftBtn);
			} else if (msg.getData().getBoolean("isNetWork")) {
				switch (msg.what) {
				case 1003:
					UserInfoRs userInfoRs = (UserInfoRs) msg.getData()
							.getParcelable("result");
					if (userInfoRs != null) {
						if (userInfoRs.result.equals("1")) {
							// Skips saving when the searched id equals the user's own, e.g.
							// searching one's own id opens the page without adding a friend
							// record.
							if (loginEntity != null
									&& !loginEntity.userid
											.equals(finduser_editText
													.getText().toString())) {
								// Only the first entry of the returned list is used.
								friendInfoService.save(CommonData.getInstance()
										.friendInfoTransform(
												userInfoRs.list.get(0),
												loginEntity.userid));
							}
							// ismeinterface is false and friendid is the id as typed, so the
							// profile page is shown as someone else's.
							startActivity(new Intent(FindUserActivity.this,
									MainMyInfoActivity.class)
									.putExtra("ismeinterface", false)
									.putExtra("friendid", finduser_editText
											.getText().toString()));
							FindUserActivity.this.finish();
						} else {
							// A failed lookup keeps the activity open so the user can change the
							// id and search again.
							myDialog.getToast(FindUserActivity.this,
									getString(R.string.system_setting_error_finduser));
							myDialog.closeProgressDialog("CLOSE_DIALOG");
						}
					} else {
						myDialog.getToast(FindUserActivity.this,
								getString(R.string.system_setting_error_finduser));
						myDialog.closeProgressDialog("CLOSE_DIALOG");
					}
					break;
				}
			} else {
				myDialog.getToast(FindUserActivity.this,
						getString(R.string.error_network));
				myDialog.closeProgressDialog("CLOSE_DIALOG");
			}
			// Returning false lets Handler go on to its own handleMessage after this callback.
			return false;
		}

	});

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:
			// Closes the keyboard through the handler before leaving the screen.
			handler.sendEmptyMessage(1);
			FindUserActivity.this.finish();
			break;
		case R.id.rightBtn:
			submitFindUser();
			break;
		default:
			break;
		}
	}

}
