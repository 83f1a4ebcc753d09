/*
 * Plays a frame animation inside a square popup at given window coordinates and closes the popup
 * when the animation ends. showPopupWindow stores position, type and callback, then
 * getHammerAnimView builds the view. It also sums the frame durations and posts a delayed task
 * that dismisses the window, clears the busy flag and calls the callback with true.
 * isAnimationDrawable lets callers see whether a run is still in progress.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.ym.R;

import com.pritero.showvideo.callback.UyiCommonCallback;
import com.pritero.showvideo.refresh.view.DipUtils;

/**
 * 锤子动画弹窗
 */

public class HammerPopLogic {

	private Activity mActivity = null;

	private PopupWindow mPopupWindow = null;

	/*** 定焦点坐标 **/
	private int xCoordinate = 0;
	private int yCoordinate = 0;
	/** 窗体高度 **/
	private int mHight = 0;

	private AnimationDrawable animationDrawable = null;

	private boolean isAnimDrawable = false;

	private UyiCommonCallback mCallback = null;

	private String mType = "0";

	public HammerPopLogic(Activity activity) {
		super();
		mActivity = activity;

		// One size, 90 dp converted to pixels, serves as width and height for the window, its
		// layout and the image.
		mHight = DipUtils.dip2px(mActivity, 90);
	}

	public static HammerPopLogic getInstance(Activity activity) {
		return new HammerPopLogic(activity);
	}

	public void showPopupWindow(int x, int y, String type, UyiCommonCallback callback) {

		xCoordinate = x;
		yCoordinate = y;
		mCallback = callback;
		mType = type;

		View mView = getHammerAnimView();

		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mView, mHight, mHight);
		}
		// Being neither focusable nor outside-touchable, the popup leaves touches to the activity
		// while it plays.
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, xCoordinate, yCoordinate);
	}

	private View getHammerAnimView() {
		isAnimDrawable = true;

		LinearLayout rooTopView = new LinearLayout(mActivity);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(mHight, mHight);
		rooTopView.setLayoutParams(mLayoutParams);

		ImageView mImageView = new ImageView(mActivity);
		mImageView.setLayoutParams(mLayoutParams);
		// The type chooses which animation resource becomes the image background, which is then
		// read back as an AnimationDrawable.
		if ("0".equals(mType)) {
			mImageView.setBackgroundResource(R.anim.silverhammer);
		} else if ("1".equals(mType)) {
			mImageView.setBackgroundResource(R.anim.goldhammer);
		}

		animationDrawable = (AnimationDrawable) mImageView.getBackground();

		// The delay is the sum of all frame durations. For example, 10 frames of 80 ms give 800 ms
		// before the popup closes.
		int time = 0;

		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
			time += animationDrawable.getDuration(i);
		}

		// 动画播完后关闭弹窗
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAnimDrawable = false;
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					// Nulling the field makes the next showPopupWindow build a fresh window around
					// the new view.
					mPopupWindow = null;
				}

				mCallback.commonCallback(true, null, null);
			}
		}, time);

		animationDrawable.start();

		rooTopView.addView(mImageView);

		return rooTopView;
	}

	public boolean isAnimationDrawable() {
		return isAnimDrawable;
	}
}
