/*
 * A Runnable that makes one updateVolumeLevel call on the main tab screen per run.
 */
package cn.ym.voicefriend.ui;

class VolumeUpdateTask implements Runnable {
	private final MainTabActivity tab;

	VolumeUpdateTask(MainTabActivity tab) {
		this.tab = tab;
	}

	@Override
	public void run() {
		tab.updateVolumeLevel();
	}
}
