/*
 * Tests another user's profile screen against the shared voice server. Each test first creates
 * that user, then opens the screen through a helper that seeds voices and waits for the list to
 * settle. The main test runs follow, hug, keep, intro playback and detail in that order, checking
 * the button labels and the server state after each. The other tests cover a failed refresh and
 * the paths for an empty profile, no hugs left and an incomplete own profile.
 */
package cn.ym.test.voicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import cn.ben.customlistview.PullToRefreshListView;
import cn.ym.stub.voice.VoiceServer;
import cn.ym.stub.voice.VoiceState;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.ui.CompileInfomationActivity;
import cn.ym.voicefriend.ui.TaDetailInformationActivity;
import cn.ym.voicefriend.ui.TaInformationActivity;

/** Another user's profile and detail. */
public class TaInformationTest extends VoiceTestBase {
	/**
	 * Each test sets this before calling open(), which seeds voices for it and builds the profile
	 * extra from it.
	 */
	private VoiceState.User ta;

	/**
	 * Seeds the given number of voices, starts the screen with the profile, then waits until the
	 * row count matches and the empty text is shown only for zero. open(0) waits for an empty
	 * adapter with the text visible; open(2) waits for two rows with it hidden.
	 */
	private TaInformationActivity open(int voices) throws Exception {
		for (int i = 0; i < voices; i++)
			voice(ta, 1);
		// what a list row or a popup hands on: the user's type-14 profile
		TaInformationActivity a = start(TaInformationActivity.class,
				new Intent().putExtra("who", state.profile(ta, me)));
		// The pull-to-refresh view wraps the real ListView, and that list's adapter is the one
		// that counts the rows.
		ListView list = ((PullToRefreshListView) a.findViewById(android.R.id.list)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == voices && a.findViewById(R.id.emptyText).isShown() == (voices == 0));
		return a;
	}

	/** The Me tab's type-12 load, which tells how many hugs are left. */
	private void loadOwnInfo() throws Exception {
		// Both callbacks are empty because only the side effect matters. The hug count in
		// UserManager is awaited until it matches me.hugsLeft.
		ApiClient.requestUserVoices(app, new ActivityCallback() {
			public void onSuccess(int type, Object result) {
			}

			public void onError(int type, int code) {
			}
		}, 1, 10);
		waitFor(() -> UserManager.getInstance(app).getHugCount() == me.hugsLeft);
	}

	@Test
	public void voicesFollowHugKeepIntroductionAndDetail() throws Exception {
		ta = state.addUser("小红", 1, 22);
		ta.introUrl = VoiceServer.BASE + "/file/intro.amr";
		ta.introDuration = 5;
		playable(ta.introUrl, 5000);
		// Two hugs are loaded before opening, so the hug below succeeds, leaving 1, and the user's
		// hot count goes from 0 to 1.
		me.hugsLeft = 2;
		loadOwnInfo();
		TaInformationActivity a = open(2);
		assertEquals("她的音缘", text(a, R.id.gender_label));
		assertEquals("小红", text(a, R.id.info_user_nickname));

		Button follow = (Button) a.findViewById(R.id.aciton_bar_follow);
		follow.performClick();
		// Each follow click is confirmed first by the changed label, then by the follow relation
		// on the server.
		waitFor(() -> "已关注".equals(follow.getText().toString()));
		assertTrue(state.follows(me.account, ta.account));
		follow.performClick();
		waitFor(() -> "关注".equals(follow.getText().toString()));
		assertFalse(state.follows(me.account, ta.account));

		a.findViewById(R.id.ta_hug).performClick();
		waitToast("抱抱成功");
		assertEquals(1, me.hugsLeft);
		assertEquals(1, ta.hot);

		Button keep = (Button) a.findViewById(R.id.addbaofan);
		keep.performClick(); // keep status 1: confirm first
		// The keep label is awaited only after the latest dialog's confirm button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> "已包养".equals(keep.getText().toString()));
		assertTrue(state.keeps(me.account, ta.account));
		keep.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> "包养".equals(keep.getText().toString()));
		assertFalse(state.keeps(me.account, ta.account));

		// The intro clip was registered as 5000 with a duration of 5, so idleFor(6) outlasts it.
		// Afterwards the player reads 0 and the dialog is closed.
		a.findViewById(R.id.ta_intro).performClick();
		waitFor(() -> AudioPlayer.getInstance().getState() == 2);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idleFor(6); // played to the end: the player dialog closes
		assertEquals(0, AudioPlayer.getInstance().getState());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		a.findViewById(R.id.ta_detail).performClick();
		// next(a) supplies the intent the detail click started, so the detail screen gets the same
		// extras.
		TaDetailInformationActivity d = start(TaDetailInformationActivity.class, next(a));
		assertEquals("女", text(d, R.id.my_sex));
		assertEquals(ta.account, text(d, R.id.my_account));
		assertEquals("22", text(d, R.id.age_number));
	}

	@Test
	public void aVoicesPullTheServerFailsEndsSoTheNextPullAsksAgain() throws Exception {
		ta = state.addUser("小红", 1, 22);
		TaInformationActivity a = open(1);
		// The shared helper gets 14 together with the condition that marks a failed pull: the
		// empty text showing the init-failed string.
		failedPullThenPullAgain(a.findViewById(android.R.id.list), 14,
				() -> a.getString(R.string.message_tip_initfailed).equals(text(a, R.id.emptyText)));
	}

	@Test
	public void anIncompleteProfileOpensTheEditorAndNoHugsOpenTheMemberOffer() throws Exception {
		ta = state.addUser("小红", 1, 22);
		// With no voices the empty text shows its no-voices message, and since no hugs were loaded
		// the hug click opens a dialog instead.
		TaInformationActivity a = open(0);
		assertEquals("ta还没有发布音缘", text(a, R.id.emptyText));
		a.findViewById(R.id.ta_hug).performClick(); // no hugs left
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The hot count stays 0 because no hug reached the server.
		assertEquals(0, ta.hot);

		// With this nickname set, the call button opens CompileInfomationActivity with a "form"
		// extra of 2 instead of calling.
		UserManager.getInstance(app).setNickname("no");
		a.findViewById(R.id.ta_call).performClick();
		Intent edit = next(a);
		assertEquals(CompileInfomationActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, edit.getIntExtra("form", -1));
	}
}
