/*
 * Exercises InformationActivity: the profile counts, the paged voice list, publishing by
 * hold-to-record, recordings that are dropped or capped in time, and error text that retries on a
 * tap. open waits until the list has rows or status_text shows, so every test starts from a loaded
 * screen. list unwraps the pull-to-refresh view to its ListView. record opens the dialog from
 * btnRechange, presses dialog_button, idles the given seconds and releases it. AudioPlayer's state
 * reads 1 right after the press and goes back to 0 once a recording is done.
 */
package cn.ym.test.voicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.ben.customlistview.PullToRefreshListView;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.ui.CompileInfomationActivity;
import cn.ym.voicefriend.ui.InformationActivity;
import cn.ym.voicefriend.ui.SettingsActivity;

/** The own profile (Me tab). */
public class InformationTest extends VoiceTestBase {

	private InformationActivity open() throws Exception {
		InformationActivity a = start(InformationActivity.class, null);
		waitFor(() -> list(a).getAdapter().getCount() > 0 || a.findViewById(R.id.status_text).isShown());
		return a;
	}

	private static ListView list(InformationActivity a) {
		return ((PullToRefreshListView) a.findViewById(android.R.id.list)).getRefreshableView();
	}

	/** Hold to record: down, the microphone fills the file for the given seconds, up. */
	private static View record(InformationActivity a, int seconds) throws Exception {
		a.findViewById(R.id.btnRechange).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View hold = dialog.findViewById(R.id.dialog_button);
		touch(hold, MotionEvent.ACTION_DOWN, 0);
		// The state must already read 1 straight after the press, before any time passes.
		assertEquals(1, AudioPlayer.getInstance().getState());
		idleFor(seconds);
		touch(hold, MotionEvent.ACTION_UP, 0);
		return hold;
	}

	@Test
	public void profileCountsPagedVoicesRecordingAndButtons() throws Exception {
		// Twelve voices fill two pages: the first shows 10 rows, and the pull for more adds the
		// other 2.
		for (int i = 0; i < 12; i++)
			voice(me, 1);
		state.follows.add(state.addUser("小红", 1, 22).account + ">" + me.account);
		InformationActivity a = open();
		assertEquals(10, list(a).getAdapter().getCount());
		assertEquals("小明", text(a, R.id.name_text));
		assertEquals("音缘 12", text(a, R.id.count_voice));
		assertEquals("粉丝 1", text(a, R.id.count_follower));
		ImageView sex = (ImageView) a.findViewById(R.id.level_icon); // 2 = male
		assertEquals(R.drawable.icon_male, shadowOf(sex.getDrawable()).getCreatedFromResId());

		pull(a.findViewById(android.R.id.list), false); // the next page starts at item 11
		waitFor(() -> list(a).getAdapter().getCount() == 12);

		record(a, 4);
		waitToast("音缘发布成功");
		// The 4-second recording becomes voice index 0 and the count goes from 12 to 13. The list
		// then goes back to a first page of 10 rows.
		assertEquals(13, state.voices(1, me.account, null).size());
		assertEquals(4, state.voices(1, me.account, null).get(0).duration);
		waitFor(() -> "音缘 13".equals(text(a, R.id.count_voice)) && list(a).getAdapter().getCount() == 10);

		a.findViewById(R.id.btnSetting).performClick();
		assertEquals(SettingsActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.btnEdit).performClick();
		Intent edit = next(a);
		assertEquals(CompileInfomationActivity.class.getName(), edit.getComponent().getClassName());
		// The edit button passes form 2, the same form CompileTest opens the editor with.
		assertEquals(2, edit.getIntExtra("form", -1));
	}

	@Test
	public void aRecordingWithoutDurationIsDroppedNotSent() throws Exception {
		InformationActivity a = open();
		assertEquals("还没有音缘，按住录音发布第一条吧", text(a, R.id.status_text));
		// A zero-second hold leaves no duration, so the file is deleted and nothing reaches state.
		record(a, 0);
		File file = AudioPlayer.getInstance().getRecordFile();
		waitFor(() -> AudioPlayer.getInstance().getState() == 0);
		assertFalse(file.exists());
		assertEquals(0, state.voices(1, me.account, null).size());
	}

	@Test
	public void aRecordingStopsAndIsSentAtSixtySeconds() throws Exception {
		InformationActivity a = open();
		a.findViewById(R.id.btnRechange).performClick();
		touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button), MotionEvent.ACTION_DOWN, 0);
		idleFor(61); // still held
		waitToast("音缘发布成功");
		// Held past 60 seconds, the recording ends by itself and is sent with duration 60, not 61.
		assertEquals(60, state.voices(1, me.account, null).get(0).duration);
	}

	@Test
	public void aFailedListLoadShowsTheErrorAndATapRetries() throws Exception {
		voice(me, 1);
		// One failure makes the first load show 服务器繁忙，点击重试. Tapping that text loads the single
		// seeded voice.
		cn.ym.stub.voice.VoiceServer.failNext(12, 1);
		InformationActivity a = open();
		assertEquals("服务器繁忙，点击重试", text(a, R.id.status_text));
		a.findViewById(R.id.status_text).performClick();
		waitFor(() -> list(a).getAdapter().getCount() == 1);
	}
}
