/*
 * Opens the settings screen and checks that the push switch writes the push_msg_switch preference
 * and that the listen-hours dialog saves a start and end hour to the stub server, shown as
 * start点-end点. The second test makes the save fail a set number of times: three failures still end
 * in a save, four end in an error toast with the old hours kept.
 */
package cn.ym.test.voicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.ben.utils.BUtils;
import cn.ym.stub.voice.VoiceServer;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.ui.SettingsActivity;

import kankan.wheel.widget.WheelView;

/** Settings: the push switch and the listen hours. */
public class SettingsTest extends VoiceTestBase {

	/**
	 * The click opens the dialog synchronously, so getLatestDialog is the one it opened; from goes
	 * to the hour wheel and to to the minute wheel, and the tests read them back as start and end
	 * hour.
	 */
	private Dialog picker(SettingsActivity s, int from, int to) {
		s.findViewById(R.id.rl_call_time).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.lwv_hour)).c(from);
		((WheelView) d.findViewById(R.id.lwv_minute)).c(to);
		return d;
	}

	@Test
	public void pushSwitchIsStoredAndListenHoursAreSaved() throws Exception {
		SettingsActivity s = start(SettingsActivity.class, null);
		assertEquals("0点-24点", text(s, R.id.tv_call_period));
		s.findViewById(R.id.rl_push_switch).performClick();
		// Each read uses the opposite of the expected value as its default, so a key that was
		// never written fails the check.
		assertFalse(BUtils.get(app, "push_msg_switch", true));
		s.findViewById(R.id.rl_push_switch).performClick();
		assertTrue(BUtils.get(app, "push_msg_switch", false));

		Dialog d = picker(s, 8, 22);
		d.findViewById(R.id.time_save_standard_bttn).performClick();
		waitToast("更新可接听时段成功");
		assertEquals(8, me.listenStart);
		assertEquals(22, me.listenEnd);
		assertEquals("8点-22点", text(s, R.id.tv_call_period));

		d = picker(s, 9, 10);
		d.findViewById(R.id.listen_time_day_all).performClick(); // all day
		d.findViewById(R.id.time_save_standard_bttn).performClick();
		waitFor(() -> "0点-24点".equals(text(s, R.id.tv_call_period)));
		assertEquals(24, me.listenEnd);
	}

	@Test
	public void aFailedUpdateIsRetriedThreeTimesThenReported() throws Exception {
		SettingsActivity s = start(SettingsActivity.class, null);
		VoiceServer.failNext(21, 3);
		picker(s, 7, 23).findViewById(R.id.time_save_standard_bttn).performClick();
		waitFor(() -> me.listenStart == 7);
		VoiceServer.failNext(21, 4);
		picker(s, 6, 20).findViewById(R.id.time_save_standard_bttn).performClick();
		waitToast("更新接听时段失败");
		assertEquals(7, me.listenStart);
		assertEquals("7点-23点", text(s, R.id.tv_call_period));
	}
}
