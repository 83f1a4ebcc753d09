/*
 * Restores the play icon in the push popup when playback reaches state 0 or 3, or when recording
 * fails.
 */
package cn.ym.voicefriend.ui;

import cn.ym.voicefriend.audio.PlayerListener;

/** When the pushed voice stops (idle or finished) or fails, the play icon comes back. */
class PlayerCallback implements PlayerListener {
	private final PushMsgDialogActivity push;

	PlayerCallback(PushMsgDialogActivity push) {
		this.push = push;
	}

	@Override
	public void onPlayStateChanged(int state) {
		if (state == 0 || state == 3) {
			showIdle();
		}
	}

	@Override
	public void onRecordFailed(int code) {
		showIdle();
	}

	private void showIdle() {
		push.animation.stop();
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are reset
		// first.
		push.icon.setBounds(push.iconBounds);
		push.contentText.setCompoundDrawables(push.icon, null, null, null);
	}
}
