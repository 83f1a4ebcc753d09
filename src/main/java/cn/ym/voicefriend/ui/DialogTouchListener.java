/*
 * Drives the PK button from touches, with the player's state 1 deciding which call a touch makes.
 */
package cn.ym.voicefriend.ui;

import android.view.MotionEvent;
import android.view.View;

import cn.ym.voicefriend.audio.AudioPlayer;

/** The PK record button: press and hold records, release ends and sends. */
class DialogTouchListener implements View.OnTouchListener {
	private final PkActivity activity;

	DialogTouchListener(PkActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press starts only when the player is not in state 1, so a repeated down does not
			// start it twice.
			if (AudioPlayer.getInstance().getState() != 1)
				activity.startPlayback();
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled touch ends the same way as a release, so sliding off the button still
		// finishes.
		case MotionEvent.ACTION_CANCEL:
			if (AudioPlayer.getInstance().getState() == 1)
				activity.finishRecording();
			break;
		}
		return true;
	}
}
