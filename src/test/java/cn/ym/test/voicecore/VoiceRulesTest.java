/*
 * Checks rules the voice app's start relies on: the shape of API replies, which UserManager
 * changes reach observers, and the device checks the splash screen runs. One callback collects
 * success results and error codes in arrival order, and reply waits for and removes the oldest, so
 * every API call is followed by exactly one reply. The class starts as a fresh install, so no user
 * is registered beforehand. Tests that build the splash screen shape the SIM state and build
 * properties first, since the checks run during setup.
 */
package cn.ym.test.voicecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ben.utils.BUtils;
import cn.ym.stub.voice.VoiceServer;
import cn.ym.stub.voice.VoiceState;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.ui.SplashActivity;

/** Rules under the voice app's start: reply contract, UserManager observers, device checks. */
public class VoiceRulesTest extends VoiceTestBase {
	/**
	 * Shared by both callback methods, so results and error codes interleave in the order they
	 * arrive.
	 */
	private final List<Object> replies = new ArrayList<Object>();
	private final ActivityCallback callback = new ActivityCallback() {
		public void onSuccess(int type, Object result) {
			replies.add(result);
		}

		public void onError(int type, int code) {
			replies.add(code);
		}
	};

	public VoiceRulesTest() {
		// Fresh install: state holds no users until a test adds one.
		super(false);
	}

	private Object reply() throws InterruptedException {
		// Advances the clock 50 ms per round so replies posted with a delay also arrive.
		waitFor(() -> !replies.isEmpty(), Duration.ofMillis(50));
		return replies.remove(0);
	}

	@Test
	public void repliesAreHashMapsWithIntegersAndErrorsAreCodes() throws Exception {
		VoiceState.User ta = state.addUser("小美", 1, 22);
		VoiceState.Voice v = new VoiceState.Voice();
		v.kind = 1;
		v.owner = ta.account;
		v.url = "http://voice.service.example:8086/file/1.amr";
		v.duration = 7;
		v.publishTime = state.now();
		state.voices.add(v);

		ApiClient.getTaVoices(app, callback, ta.account, 1, 10);
		// Success results are HashMaps whose numeric fields arrive as Integer.
		HashMap map = (HashMap) reply();
		assertEquals(Integer.valueOf(1), map.get("item_count"));
		assertEquals(Integer.valueOf(1), map.get("sex"));
		assertEquals(Integer.valueOf(0), map.get("kefu"));
		HashMap row = (HashMap) ((ArrayList) map.get("inner_list")).get(0);
		// Row fields stay strings: the duration of 7 comes back as "7".
		assertEquals("7", row.get("voice_duration"));
		assertEquals("小美", row.get("nickname"));

		// An unknown account comes back as error code 404.
		ApiClient.getTaVoices(app, callback, "nobody", 1, 10);
		assertEquals(404, reply());
		// While no network is active the reply is error code 100; the connection is restored
		// afterwards for later calls.
		VoiceStartTest.setOnline(app, false);
		ApiClient.getTaVoices(app, callback, ta.account, 1, 10);
		assertEquals(100, reply());
		VoiceStartTest.setOnline(app, true);
	}

	@Test
	public void userManagerTellsObserversOnlyOfRealChanges() {
		UserManager user = UserManager.getInstance(app);
		List<Object> notices = new ArrayList<Object>();
		// Records the argument each notification passes, one entry per notification.
		user.addObserver((o, what) -> notices.add(what));
		user.setListenStartHour(8);
		user.setListenStartHour(8);
		user.setFastRechargeEnabled(true);
		HashMap<String, Object> page = new HashMap<String, Object>();
		page.put("nickname", "阿明");
		page.put("inner_list", new ArrayList<Object>());
		user.setUserInfo(page);
		// Of the four setter calls only one notified, while every value was still stored.
		assertEquals(1, notices.size());
		assertEquals(8, user.getListenStartHour());
		assertEquals("阿明", user.getName());
	}

	@Test
	public void emulatorIsJudgedFromBuildPropertiesAndClosesTheApp() throws Exception {
		// A ready SIM with Robolectric's default build properties is not judged an emulator.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		assertFalse(BUtils.isEmulator());
		// A generic fingerprint alone flips the check.
		ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:9/PSR1/5:userdebug/test-keys");
		assertTrue(BUtils.isEmulator());
		VoiceServer.failNext(4, 1); // so only the emulator gate can close it within 5 s
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The emulator toast is shown during setup, before any reply.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.msg_emulator)));
		waitFor(splash::isFinishing, Duration.ofMillis(500));
		// Exactly one registration request went out: the failure set up above kept the start from
		// moving on.
		assertEquals(1, VoiceStartTest.requests("4").size());
	}

	@Test
	public void withoutSimTheSimDialogShowsAndRegistrationStillRuns() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// The SIM dialog appears during setup.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.msg_sim),
				((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		// Registration still completes and adds the one user despite the dialog.
		waitFor(() -> state.users.size() == 1, Duration.ofMillis(50));
	}
}
