/*
 * Marks the age panel collapsed once the slide-up animation ends, and moves the panel up by
 * panelHeight. A view animation moves only the drawing, not the view itself.
 */
package cn.ym.voicefriend.ui;

import android.view.animation.Animation;

/** The age panel has slid up out of sight. */
class PanelHideListener implements Animation.AnimationListener {
	private final VoiceListActivity activity;

	PanelHideListener(VoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.panelExpanded = false;
		activity.panel.setTranslationY(activity.panel.getTranslationY() - activity.panelHeight);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
