/*
 * Builds the bar shown to users who are not registered or logged in, and sends its two buttons to
 * the login or registration screen. getInstance returns a new object on every call, so each bar's
 * views and listeners belong to their own instance. Both buttons start their screen for a result
 * with KEY_UNREGLOGIN_BACK, so the host activity's onActivityResult receives the return.
 */
package com.pritero.showvideo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ym.R;

import com.pritero.showvideo.activity.ChatroomActivity;
import com.pritero.showvideo.activity.LoginActivity;
import com.pritero.showvideo.activity.RegActivity;

public class UnregloginView implements View.OnClickListener {
	private Activity mActivity;
	private static final String TAG = "UnregloginView";
	private static UnregloginView instance;
	/**
	 * Not final, so it can be changed at runtime; onClick reads the current value at click time.
	 */
	public static int KEY_UNREGLOGIN_BACK = 10003;
	public static final int KEY_SENDBROADCAST_INTENT = 10005;
	public static final int KEY_SENDREDENVELOPES = 10006;

	public UnregloginView(Activity atc) {
		this.mActivity = atc;
	}

	public static UnregloginView getInstance(Activity atc) {
		return new UnregloginView(atc);
	}

	private LinearLayout unreglogin = null;
	private Button user_reg = null;
	private Button user_login = null;
	private RelativeLayout unregbar_relativelayout = null;
	private View mUnregbar = null;

	public View getUnregloginView() {
		mUnregbar = ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.unregbar, null);

		unregbar_relativelayout = (RelativeLayout) mUnregbar
				.findViewById(R.id.unregbar_relativelayout);
		// A touch anywhere on the outer layout hides the whole bar and consumes the event.
		unregbar_relativelayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				unregbar_relativelayout.setVisibility(View.GONE);
				return true;
			}
		});
		unreglogin = (LinearLayout) mUnregbar.findViewById(R.id.unreglogin);
		// Consuming touches on the inner panel keeps them from reaching the outer layout, so taps
		// inside the panel do not hide the bar.
		unreglogin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		user_reg = (Button) mUnregbar.findViewById(R.id.user_reg);
		user_reg.setOnClickListener(this);
		user_login = (Button) mUnregbar.findViewById(R.id.user_login);
		user_login.setOnClickListener(this);
		return mUnregbar;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.user_login:
			// Both branches clear the chat room's static flag before the new screen opens.
			ChatroomActivity.isPressEnter = false;
			intent = new Intent(mActivity.getApplicationContext(),
					LoginActivity.class);
			mActivity.startActivityForResult(intent, KEY_UNREGLOGIN_BACK);
			break;
		case R.id.user_reg:
			ChatroomActivity.isPressEnter = false;
			intent = new Intent(mActivity.getApplicationContext(),
					RegActivity.class);
			mActivity.startActivityForResult(intent, KEY_UNREGLOGIN_BACK);
			break;
		}
	}
}
