/*
 * Drives the app's start-up and its main tab screen against VoiceServer with nobody registered
 * beforehand. Each test sets the server's state or failures first, builds SplashActivity,
 * HelpMeActivity or MainTabActivity under Robolectric, and then checks what was stored through
 * UserManager and BUtils, which request types reached the server, which dialogs and toasts appear
 * and which activity is started next. Going offline and back goes through setOnline, which keeps
 * the active network info in a static field between its two calls.
 */
package cn.ym.test.voicecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;


import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.ben.utils.BUtils;
import cn.ym.stub.voice.VoiceServer;
import cn.ym.stub.voice.VoiceState;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.ui.HelpMeActivity;
import cn.ym.voicefriend.ui.MainTabActivity;
import cn.ym.voicefriend.ui.PkActivity;
import cn.ym.voicefriend.ui.RecommendDialogActivity;
import cn.ym.voicefriend.ui.SplashActivity;

/** The voice app's start and its main tabs, against the voice API stand-in. */
public class VoiceStartTest extends VoiceTestBase {
	/**
	 * With false the base class adds no user and leaves me null, so the splash screen must
	 * register one itself; tests here read that user from state.users.
	 */
	public VoiceStartTest() {
		super(false);
	}

	@Before
	public void setUp() throws Exception {
		// JUnit runs the base class's @Before first, so app is already set when the telephony
		// service is fetched here.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		// the retry count lives for the process by design; each test is a fresh process start
		ReflectionHelpers.setStaticField(SplashActivity.class, "retryCount", 0);
	}

	/**
	 * Call with false before true: going offline saves the active network info into wifi, and
	 * going online puts it back, so calling true while wifi is still null would leave the device
	 * offline.
	 */
	static void setOnline(Context app, boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!online) {
			wifi = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
	}

	/**
	 * Static, so it outlives a single test; only setOnline reads or writes it.
	 */
	private static NetworkInfo wifi;

	/** The requests of these types so far (a previous test's late request may add others). */
	static List<String> requests(String... types) {
		// Keeps the server's order and duplicates, e.g. requests("4") holds one "4" per type-4
		// request, which is how the retry test counts 13.
		return VoiceServer.requests().stream().filter(Arrays.asList(types)::contains).collect(Collectors.toList());
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void splashRegistersPreloadsAndOpensMainTabOnHelpMe() throws Exception {
		state.notice = "今晚八点声音PK开赛";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Each round moves the looper clock on by 100 ms, so delays the splash posts run without
		// real waiting; after 200 rounds the assertion fails.
		waitFor(splash::isFinishing, Duration.ofMillis(100));

		Intent next = nextStarted();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// The only user in state is the one the splash registered, since the base class added
		// none.
		VoiceState.User me = state.users.values().iterator().next();
		UserManager user = UserManager.getInstance(app);
		assertEquals(me.account, user.getAccount());
		assertEquals(me.password, user.getPassword());
		assertEquals("0", BUtils.get(app, "hint_type", ""));
		assertTrue(user.isShortcutAdded());
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
		assertEquals(state.config.get("pk_name"), BUtils.get(app, "pk_name", ""));
		assertEquals(state.config.get("indwapUrl"), BUtils.get(app, "indwapUrl", ""));
		// Order matters: the type-4 request must come before the type-5 one, and each only once.
		assertEquals(Arrays.asList("4", "5"), requests("4", "5"));

		// Built from the intent the splash started, so whatever it carries reaches
		// MainTabActivity; the fifth-indexed tab 2 must be HelpMeActivity.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		TabHost tabs = main.getTabHost();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals(2, tabs.getCurrentTab());
		assertTrue(main.getLocalActivityManager().getActivity(tabs.getCurrentTabTag()) instanceof HelpMeActivity);
		// The notice dialog is the latest one shown, and its text must equal the state.notice set
		// at the top.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(state.notice, ((TextView) notice.findViewById(R.id.msg)).getText().toString());
		notice.findViewById(R.id.cancel).performClick();
		assertTrue(!notice.isShowing());
	}

	@Test
	public void helpMeShowsTheHintForTheUsersSexAndFindsSomeone() {
		UserManager.getInstance(app).setFemale(true);
		UserManager.getInstance(app).setHintHelpFemale("说出你的烦恼，让他来帮你");
		HelpMeActivity help = Robolectric.buildActivity(HelpMeActivity.class).setup().get();
		assertEquals("说出你的烦恼，让他来帮你", ((TextView) help.findViewById(R.id.help_hint)).getText().toString());
		help.findViewById(R.id.help_find).performClick();
		assertEquals(RecommendDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Offline, the splash shows the no_network dialog and registers nobody; once the network is
	 * back, retry closes the dialog, opens the main tabs and leaves exactly one user.
	 */
	@Test
	public void offlineShowsNoNetworkDialogAndRetryRegisters() throws Exception {
		setOnline(app, false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.no_network),
				((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		assertTrue(state.users.isEmpty());

		// Restores the network info saved by the setOnline(app, false) call at the start of this
		// test.
		setOnline(app, true);
		dialog.findViewById(R.id.retry_button).performClick();
		assertTrue(!dialog.isShowing());
		waitFor(splash::isFinishing, Duration.ofMillis(100));
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(1, state.users.size());
	}

	@Test
	public void failingServerRetriesTwelveTimesThenGivesUp() throws Exception {
		// The next 100 type-4 requests fail, more than the app sends, so every try fails: 13
		// requests (the first try plus twelve), a no_network toast and no activity started.
		VoiceServer.failNext(4, 100);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Steps of 5 s let the retry delays posted by the splash elapse on the looper clock.
		waitFor(splash::isFinishing, Duration.ofSeconds(5));
		assertEquals(13, requests("4").size());
		assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertTrue(nextStarted() == null);
	}

	@Test
	public void mainTabSwitchesTabsShowsBadgeAndUpgrades() throws Exception {
		state.currentVersion = "2.9";
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		View badge = main.findViewById(R.id.badge);

		tabs.getTabWidget().getChildTabViewAt(0).performClick();
		assertEquals(0, tabs.getCurrentTab());

		// The broadcast needs both the action and the category; tab_index 1 selects the PK tab,
		// and idle runs the receiver before the check.
		Intent pk = new Intent("voicefriend.intent.action.SWITCH_TAB");
		pk.addCategory("voicefriend.intent.category.SWITCH_TAB");
		main.sendBroadcast(pk.putExtra("tab_index", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getLocalActivityManager().getActivity(tabs.getCurrentTabTag()) instanceof PkActivity);

		// A push of type 2 shows the badge and UNSHOWNEWMSG hides it again, as GONE rather than
		// INVISIBLE.
		main.sendBroadcast(new Intent("com.broadcast.PUSHMSG").putExtra("com.broadcast.PUSHMSG_TYPE", 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		main.sendBroadcast(new Intent("com.broadcast.UNSHOWNEWMSG"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());

		// version 1.1 on the server is newer than the app's 1.0: the package is fetched and installed
		Intent[] install = new Intent[1];
		// Drains every started intent each round, since other starts may queue before the install
		// one; a one-element array lets the lambda keep the ACTION_VIEW intent it finds.
		waitFor(() -> {
			for (Intent i; (i = nextStarted()) != null;) {
				if (Intent.ACTION_VIEW.equals(i.getAction())) {
					install[0] = i;
				}
			}
			return install[0] != null;
		}, Duration.ofMillis(100));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// the installer is another app: the package is not in this app's private data
		java.io.File apk = new java.io.File(install[0].getData().getPath());
		// The package file must exist and lie outside the app's data directory.
		assertTrue(apk.isFile() && !apk.getPath().startsWith(app.getApplicationInfo().dataDir));
		// The upgrade check shows up on the server as a type-7 request.
		assertTrue(VoiceServer.requests().contains("7"));
	}
}
