/*
 * Listens to SigninActivity's sign animation and acts only when it ends.
 */
package cn.ym.voicefriend.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * 签到动画结束后淡入右边的图片，签到按钮不再可点。
 */
class SignAnimationListener implements Animation.AnimationListener {
	private final SigninActivity activity;

	SignAnimationListener(SigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.rightImage.setVisibility(View.VISIBLE);
		activity.rightImage.startAnimation(activity.fadeAnimation);
		// Clickability is turned off only here, so the button still takes taps while the animation
		// runs.
		activity.signButton.setClickable(false);
	}
}
