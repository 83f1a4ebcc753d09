/*
 * Loads slide animations from resources and starts them on the given views, acting as their
 * listener to track whether one is running. The shared instance keeps the first Context it was
 * given, and the running flag is static, so all views share one busy state.
 */
package com.pritero.showvideo.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.ym.R;

public class AnimationUtil implements Animation.AnimationListener {
	private Context context;
	private static AnimationUtil instance;
	private static boolean isRunAnim = false;

	public AnimationUtil(Context cxt) {
		this.context = cxt;
	}

	public static AnimationUtil getInstance(Context cxt) {
		if (instance == null) {
			instance = new AnimationUtil(cxt);
		}
		return instance;
	}

	public void animButtonToTop(View view) {
		Animation mAnimationUp = AnimationUtils.loadAnimation(context,
				R.anim.slide_bottom_to_top);
		mAnimationUp.setAnimationListener(this);
		view.startAnimation(mAnimationUp);
	}

	public void animTopToButton(View view) {
		// The top-to-bottom slide is skipped while any animation started with this listener is
		// still running; animButtonToTop has no such check.
		if (!isRunAnim) {
			Animation mAnimationUp = AnimationUtils.loadAnimation(context,
					R.anim.slide_top_to_bottom);
			mAnimationUp.setAnimationListener(this);
			view.startAnimation(mAnimationUp);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		isRunAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		isRunAnim = true;
	}
}
