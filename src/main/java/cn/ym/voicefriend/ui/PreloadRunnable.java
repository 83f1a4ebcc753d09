/*
 * Calls the splash screen's preload2 step when run.
 */
package cn.ym.voicefriend.ui;

class PreloadRunnable implements Runnable {
	private final SplashActivity splash;

	PreloadRunnable(SplashActivity splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.preload2();
	}
}
