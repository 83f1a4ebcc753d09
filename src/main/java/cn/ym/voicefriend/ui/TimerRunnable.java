/*
 * Each run calls PkActivity.updateTimerView once; it never reposts itself.
 */
package cn.ym.voicefriend.ui;

/** The PK record timer's tick. */
class TimerRunnable implements Runnable {
	private final PkActivity activity;

	TimerRunnable(PkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateTimerView();
	}
}
