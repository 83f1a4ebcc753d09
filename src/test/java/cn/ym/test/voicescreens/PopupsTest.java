/*
 * Tests two dialog-style screens under Robolectric, driving them through the shared voice server
 * state and the test base's helpers. The push popup test stores the push fields before starting
 * the screen. It then checks the voice row's icon against the player's state, and where the main
 * button leads. A second test checks that a notification launch of the main tab starts the push
 * popup at creation but not on a later resume. The recommend test follows the call button through
 * to the dial intent that CallActivity starts.
 */
package cn.ym.test.voicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import cn.ben.utils.BUtils;
import cn.ym.stub.voice.VoiceServer;
import cn.ym.stub.voice.VoiceState;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.ui.CallActivity;
import cn.ym.voicefriend.ui.MainTabActivity;
import cn.ym.voicefriend.ui.PushMsgDialogActivity;
import cn.ym.voicefriend.ui.RechargeActivity;
import cn.ym.voicefriend.ui.RecommendDialogActivity;

/** The push popup and the recommend popup. */
public class PopupsTest extends VoiceTestBase {

	@Test
	public void pushPopupPlaysTheVoiceAndAsksANonMemberToJoin() throws Exception {
		// The popup's push fields are stored before it starts, so they are in place when it is
		// created.
		VoiceState.User ta = state.addUser("小红", 1, 22);
		String clip = VoiceServer.BASE + "/file/push.amr";
		// The 3000 here is kept shorter than the idle wait below, so the clip has ended by the
		// time the still icon is checked.
		playable(clip, 3000);
		BUtils.set(app, "push_account", ta.account);
		BUtils.set(app, "push_msg_type", "2");
		BUtils.set(app, "push_msg_content", clip);
		PushMsgDialogActivity p = start(PushMsgDialogActivity.class, null);
		// Waiting for the main button keeps every click below from running before the dialog's
		// views exist.
		waitFor(() -> p.findViewById(R.id.pk_dialog_button) != null);

		TextView voice = (TextView) p.findViewById(R.id.tv_secret_text);
		voice.performClick();
		// The animated icon is asserted only once the player reports state 2, so the check does
		// not race the click.
		waitFor(() -> AudioPlayer.getInstance().getState() == 2);
		assertTrue(voice.getCompoundDrawables()[0] instanceof AnimationDrawable);
		idleFor(4); // the clip ends: the still icon is back
		assertEquals(3, AudioPlayer.getInstance().getState());
		assertFalse(voice.getCompoundDrawables()[0] instanceof AnimationDrawable);

		p.findViewById(R.id.pk_dialog_button).performClick(); // not a member: the member offer, the popup stays
		// The member offer arrives as a started RechargeActivity, and the popup not finishing
		// shows it stays open beneath it.
		assertEquals(RechargeActivity.class.getName(), next(p).getComponent().getClassName());
		assertFalse(p.isFinishing());
	}

	@Test
	public void aNotificationOpensThePushPopupOnceNotOnEachReturn() throws Exception {
		// setup() runs the whole start-up sequence through resume, so the launch check has already
		// run when the first count is taken.
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra("form", "notif_old")).setup();
		assertEquals(1, pushPopups(c.get()));
		// After pause and resume a count of zero shows the popup is opened only by the first
		// resume.
		c.pause().resume(); // back from another screen
		assertEquals(0, pushPopups(c.get()));
	}

	/**
	 * Drains the activity's queue of started intents and counts those naming
	 * PushMsgDialogActivity. Because the queue is consumed, a second call counts only what was
	 * started since the first: here 1, then 0.
	 */
	private static int pushPopups(Activity a) {
		int n = 0;
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			if (PushMsgDialogActivity.class.getName().equals(i.getComponent().getClassName()))
				n++;
		return n;
	}

	@Test
	public void recommendPopupShowsTheUserAndCalls() throws Exception {
		VoiceState.User ta = state.addUser("小红", 1, 22);
		ta.sign = "想找人聊聊天";
		RecommendDialogActivity r = start(RecommendDialogActivity.class, null);
		waitFor(() -> r.findViewById(R.id.btn_start_call) != null);
		assertEquals("想找人聊聊天|", text(r.findViewById(R.id.rlyt_content)));

		r.findViewById(R.id.btn_start_call).performClick();
		Intent call = next(r);
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		// The call intent carries a HashMap under "who", and this route sets its "type" to "2".
		HashMap who = (HashMap) call.getSerializableExtra("who");
		assertEquals("2", who.get("type"));
		// The recommend popup closes itself as soon as it starts the call.
		assertTrue(r.isFinishing());
		CallActivity c = start(CallActivity.class, call);
		// Starting CallActivity with the same intent hands off to the dialer, with the user's
		// account as the tel: number.
		Intent dial = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ta.account, dial.getDataString());
	}
}
