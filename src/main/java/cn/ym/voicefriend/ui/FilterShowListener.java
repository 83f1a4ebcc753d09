/*
 * Marks the nearby filter menu open once the slide-down animation ends, and moves the panel down
 * by slideDistance. A view animation moves only the drawing, not the view itself.
 */
package cn.ym.voicefriend.ui;

import android.view.animation.Animation;

/** The filter panel has slid down into sight. */
class FilterShowListener implements Animation.AnimationListener {
	private final NearbyListActivity activity;

	FilterShowListener(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.menuOpen = true;
		activity.filterPanel1.setTranslationY(activity.filterPanel1.getTranslationY() + activity.slideDistance);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
