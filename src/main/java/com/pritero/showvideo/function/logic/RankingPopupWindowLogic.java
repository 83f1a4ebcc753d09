/*
 * Shows a two-row period picker below the activity's top_layout view and passes the chosen label
 * to a callback. showPopupWindow records the type and callback, inflates a fresh layout, has
 * setRankingView label its rows by type and wire their clicks, then places the layout in one
 * reused PopupWindow. A tap reports the row text with code 2 for the upper row and 1 for the lower
 * row. It then sends a message that the main-looper handler turns into dismiss.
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

public class RankingPopupWindowLogic implements PopupWindow.OnDismissListener {

	private Activity mActivity = null;

	private PopupWindow mPopupWindow = null;

	private Handler mHandler = null;

	private final int KEY_POPWINDOW_DISMISS = 10001;

	private String mType = "0";

	private UyiRankingTypeCallback mCallback = null;

	public RankingPopupWindowLogic(Activity activity) {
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

	public static RankingPopupWindowLogic getInstance(Activity activity) {
		return new RankingPopupWindowLogic(activity);
	}

	public void showPopupWindow(String type,UyiRankingTypeCallback callback) {

		mType = type;

		mCallback = callback;

		int[] location = new int[2];
		View top_layout = mActivity.findViewById(R.id.top_layout);
		top_layout.getLocationInWindow(location);
		// The y offset is top_layout's bottom edge in window coordinates. For example, a top at 48
		// px plus a height of 96 px places the popup at 144 px.
		int yHight = location[1] + top_layout.getMeasuredHeight();
		View rankingView = LayoutInflater.from(mActivity).inflate(R.layout.uyi_rankingpopwindow, null);

		setRankingView(rankingView);

		if (mPopupWindow == null) {
			// The window is created only on the first call, at 75 by 90 dp.
			mPopupWindow = new PopupWindow(rankingView, DipUtils.dip2px(mActivity, 75), DipUtils.dip2px(mActivity, 90));
		}
		// setContentView swaps in the newly inflated view, so a reused window shows the current
		// labels and listeners.
		mPopupWindow.setContentView(rankingView);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.showAtLocation(top_layout, Gravity.TOP | Gravity.RIGHT, 0, yHight);
	}

	private void setRankingView(View view) {

		// In both arrays, index 0 holds the "last" label and index 1 the "this" label.
		String[] weeks = { mActivity.getResources().getString(R.string.ranking_res_lastweek),
				mActivity.getResources().getString(R.string.ranking_res_thisweek) };
		String[] months = { mActivity.getResources().getString(R.string.ranking_res_lastmonth),
				mActivity.getResources().getString(R.string.ranking_res_thismonth) };

		LinearLayout thisstatus_layout = (LinearLayout) view.findViewById(R.id.thisstatus_layout);
		final TextView thisstatus_textview = (TextView) view.findViewById(R.id.thisstatus_textview);
		LinearLayout laststatus_layout = (LinearLayout) view.findViewById(R.id.laststatus_layout);
		final TextView laststatus_textview = (TextView) view.findViewById(R.id.laststatus_textview);

		// Types "1", "4" and "5" get week labels, and "2" and "3" get month labels. Any other type
		// keeps the text from the layout.
		if ("1".equals(mType) || "4".equals(mType) || "5".equals(mType)) {
			thisstatus_textview.setText(weeks[1]);
			laststatus_textview.setText(weeks[0]);
		} else if ("2".equals(mType) || "3".equals(mType)) {
			thisstatus_textview.setText(months[1]);
			laststatus_textview.setText(months[0]);
		} 
		
		thisstatus_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The upper row ("this" period) reports 2 and the lower row ("last" period)
				// reports 1, each with the text it currently shows.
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

	/**
	 * Left empty, so a popup closed without a tap reports nothing to the callback.
	 */
	@Override
	public void onDismiss() {
	}

}
