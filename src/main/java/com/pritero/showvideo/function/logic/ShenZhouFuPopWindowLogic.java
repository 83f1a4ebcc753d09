/*
 * Shows a list of strings as tappable rows in a popup just below an anchor view, and reports the
 * row the user picks. showPopupWindow inflates one row per string, each tagged with its index,
 * stacks them vertically and sizes the popup at 40dp per row and the anchor's measured width. A
 * row click passes its index and text to the stored callback and then dismisses the popup.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.callback.ShenZhouFuPayCallback;
import com.pritero.showvideo.refresh.view.DipUtils;

public class ShenZhouFuPopWindowLogic implements PopupWindow.OnDismissListener {
	private Activity mActivity = null;
	private PopupWindow mPopupWindow = null;
	private ShenZhouFuPayCallback mCallback = null;

	public ShenZhouFuPopWindowLogic(Activity activity) {
		mActivity = activity;
	}

	public static ShenZhouFuPopWindowLogic getInstance(Activity activity) {
		return new ShenZhouFuPopWindowLogic(activity);
	}

	/***
	 * 显示卡列表
	 * 
	 * @param selectView
	 * @param showInfos
	 * @param callback
	 */
	public void showPopupWindow(View selectView, final String[] showInfos,
			ShenZhouFuPayCallback callback) {
		// Kept in a field because the row listeners read it when clicked, so they always call the
		// most recently passed callback.
		mCallback = callback;
		
		int[] selectViewValues = new int[2];
		selectView.getLocationInWindow(selectViewValues);// 当前控件在主窗口的位置
		
		final LinearLayout textView = new LinearLayout(mActivity);
		textView.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < showInfos.length; i++) {
			final View rankingView = LayoutInflater.from(mActivity).inflate(R.layout.shenzhoufupay_cardselect, null);
			TextView cardinfo = (TextView) rankingView.findViewById(R.id.cardinfo);
			cardinfo.setText(showInfos[i]);
			// The index is stored as a boxed Integer and read back in onClick; it is also the
			// position into showInfos, so the two stay in step.
			rankingView.setTag(i);
			rankingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int select = (Integer) rankingView.getTag();
					mCallback.shenZhouFuPayCallback(select, showInfos[select]);
					mPopupWindow.dismiss();
				}
			});
			textView.addView(rankingView);
		}

		setRankingView(textView);

		// The popup is built only on the first call; later calls reuse it and only reapply the
		// settings and position below.
		if (mPopupWindow == null) {

			// Height scales with the row count, e.g. 3 entries give dip2px(120); the anchor must
			// already be measured or the width is 0.
			mPopupWindow = new PopupWindow(textView,
					selectView.getMeasuredWidth(),
					DipUtils.dip2px(mActivity, showInfos.length * 40));
		}
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		// A non-null background is what lets touches outside the popup and the back key dismiss it
		// on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(this);

		// The y offset is the anchor's top in the window plus its height, so the popup's top edge
		// sits on the anchor's bottom edge (e.g. top 200 and height 48 give 248).
		mPopupWindow.showAtLocation(selectView, android.view.Gravity.TOP, 0,
				selectViewValues[1] * 1 + selectView.getMeasuredHeight()
		);

	}

	/***
	 * 卡列表样式
	 * 
	 * @param view
	 */
	private void setRankingView(View view) {

	}

	@Override
	public void onDismiss() {

	}

}
