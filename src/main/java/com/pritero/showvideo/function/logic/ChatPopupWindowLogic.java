/*
 * Shows a small two-row popup just below the activity's top_layout view and reports the tapped row
 * to a caller's callback. showPopupWindow stores the callback, inflates the layout, has
 * setRankingView label and wire both rows, then shows the window. A tap passes the row text and a
 * code to the callback, then sends a message that the main-looper handler turns into dismiss. One
 * instance keeps a single PopupWindow across calls.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.callback.UyiRankingTypeCallback;
import com.pritero.showvideo.refresh.view.DipUtils;

public class ChatPopupWindowLogic implements PopupWindow.OnDismissListener {

	private Activity mActivity = null;

	private PopupWindow mPopupWindow = null;

	private Handler mHandler = null;

	private final int KEY_POPWINDOW_DISMISS = 10001;

	private UyiRankingTypeCallback mCallback = null;

	public ChatPopupWindowLogic(Activity activity) {
		super();
		mActivity = activity;
		// The handler is bound to the activity's main looper, so the dismissal always runs on the
		// UI thread.
		mHandler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case KEY_POPWINDOW_DISMISS:
					mPopupWindow.dismiss();
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	public static ChatPopupWindowLogic getInstance(Activity activity) {
		return new ChatPopupWindowLogic(activity);
	}

	public void showPopupWindow(UyiRankingTypeCallback callback) {

		mCallback = callback;

		int[] location = new int[2];
		View top_layout = mActivity.findViewById(R.id.top_layout);
		top_layout.getLocationInWindow(location);
		// The y offset is the bottom edge of top_layout in window coordinates. For example, a top
		// at 48 px plus a measured height of 96 px gives 144, so the popup opens just under that
		// bar.
		int yHight = location[1] + top_layout.getMeasuredHeight();
		View rankingView = LayoutInflater.from(mActivity).inflate(R.layout.uyi_rankingpopwindow, null);

		setRankingView(rankingView);

		// The window is built only on the first call, sized 100 by 90 dp, and later calls reuse
		// it.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(rankingView, DipUtils.dip2px(mActivity, 100), DipUtils.dip2px(mActivity, 90));
		}
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// onDismiss is empty, so closing the popup by touching outside it calls nothing.
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(top_layout, Gravity.TOP | Gravity.RIGHT, 0, yHight);
	}

	private void setRankingView(View view) {

		LinearLayout thisstatus_layout = (LinearLayout) view.findViewById(R.id.thisstatus_layout);
		final TextView thisstatus_textview = (TextView) view.findViewById(R.id.thisstatus_textview);
		LinearLayout laststatus_layout = (LinearLayout) view.findViewById(R.id.laststatus_layout);
		final TextView laststatus_textview = (TextView) view.findViewById(R.id.laststatus_textview);

		thisstatus_textview.setText(mActivity.getResources().getString(R.string.message_res_friendinfo));
		laststatus_textview.setText(mActivity.getResources().getString(R.string.message_res_addblacklist));

		thisstatus_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mCallback must have been set by showPopupWindow before a tap. The upper row
				// reports code 2 and the lower row code 1, each with its displayed text.
				mCallback.rankingTypeCallback(thisstatus_textview.getText().toString(), 2);
				mHandler.sendEmptyMessage(KEY_POPWINDOW_DISMISS);
			}
		});

		laststatus_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallback.rankingTypeCallback(laststatus_textview.getText().toString(), 1);
				mHandler.sendEmptyMessage(KEY_POPWINDOW_DISMISS);
			}
		});

	}

	@Override
	public void onDismiss() {
	}
}
