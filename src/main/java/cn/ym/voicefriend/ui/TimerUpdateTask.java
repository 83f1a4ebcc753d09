/*
 * A Runnable that makes one updateTimerView call on the main tab screen per run.
 */
package cn.ym.voicefriend.ui;

class TimerUpdateTask implements Runnable {
	private final MainTabActivity tab;

	TimerUpdateTask(MainTabActivity tab) {
		this.tab = tab;
	}

	@Override
	public void run() {
		tab.updateTimerView();
	}
}
