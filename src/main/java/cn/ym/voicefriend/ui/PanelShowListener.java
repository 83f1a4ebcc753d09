/*
 * Marks the age panel expanded once the slide-down animation ends, and moves the panel down by
 * panelHeight. A view animation moves only the drawing, not the view itself.
 */
package cn.ym.voicefriend.ui;

import android.view.animation.Animation;

/** The age panel has slid down into sight. */
class PanelShowListener implements Animation.AnimationListener {
	private final VoiceListActivity activity;

	PanelShowListener(VoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.panelExpanded = true;
		activity.panel.setTranslationY(activity.panel.getTranslationY() + activity.panelHeight);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
