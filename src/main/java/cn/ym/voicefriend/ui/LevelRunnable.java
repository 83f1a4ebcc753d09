/*
 * Calls the PK screen's volume update each time it runs.
 */
package cn.ym.voicefriend.ui;

/** The PK record level meter's tick. */
class LevelRunnable implements Runnable {
	private final PkActivity activity;

	LevelRunnable(PkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateVolume();
	}
}
