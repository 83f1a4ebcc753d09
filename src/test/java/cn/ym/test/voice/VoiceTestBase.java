package cn.ym.test.voice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import cn.ym.stub.voice.VoiceServer;
import cn.ym.stub.voice.VoiceState;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.payment.RechargeRequester;

/**
 * Every voice test: a fresh voice API stand-in, "me" signed in against it (unless the class starts as a fresh
 * install), and helpers that wait for replies, read and touch screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VoiceTestBase {
	protected VoiceState state;
	protected VoiceState.User me;
	protected Application app;
	private final boolean signedIn;

	protected VoiceTestBase() {
		this(true);
	}

	/** @param signedIn false: nobody is registered yet, as on a fresh install */
	protected VoiceTestBase(boolean signedIn) {
		this.signedIn = signedIn;
	}

	@Before
	public void startServer() throws Exception {
		VoiceServer.start();
		state = VoiceServer.reset();
		app = RuntimeEnvironment.getApplication();
		if (!signedIn)
			return;
		me = state.addUser("小明", 2, 25);
		UserManager um = UserManager.getInstance(app);
		um.setAccount(me.account);
		um.setPassword(me.password);
		um.setNickname(me.nickname);
		um.setSex(me.sex);
		AudioPlayer.getInstance().stop(); // the one app-wide player starts idle
	}

	/** Replies still on their way are handled while this test's screens are alive, not in the next test. */
	@After
	public void unpaidAndDrained() throws Exception {
		RechargeRequester.setPaidForTest(false);
		for (int i = 0; i < 6; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** A published voice of the owner (what an upload leaves on the server), playable for 3 s. */
	protected VoiceState.Voice voice(VoiceState.User owner, int kind) {
		VoiceState.Voice v = new VoiceState.Voice();
		v.id = state.voices.size() + 1;
		v.kind = kind;
		v.owner = owner.account;
		v.duration = 3;
		v.url = VoiceServer.BASE + "/file/" + v.id + ".amr";
		v.publishTime = state.now();
		state.voices.add(v);
		playable(v.url, 3000);
		return v;
	}

	/** The host's media player knows the clip and how long it lasts. */
	protected static void playable(String url, int ms) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Waits while the clock moves on by step each round (for retries and delays the code posts). */
	protected static void waitFor(BooleanSupplier done, Duration step) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			Thread.sleep(30);
		}
		assertTrue(done.getAsBoolean());
	}

	protected void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	protected static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	protected static void touch(View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	/** A pull on a pull-to-refresh list: down, then up 100 px lower (from the top) or higher. */
	protected static void pull(View list, boolean fromTop) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, fromTop ? 300 : 100, 0));
	}

	/** A pull the server fails with a type-TYPE error ends once errorShown holds: the next pull asks again. */
	protected void failedPullThenPullAgain(View list, int type, Callable<Boolean> errorShown) throws Exception {
		String t = String.valueOf(type);
		VoiceServer.failNext(type, 1);
		pull(list, true);
		waitFor(errorShown);
		long asked = VoiceServer.requests().stream().filter(t::equals).count();
		pull(list, true);
		waitFor(() -> VoiceServer.requests().stream().filter(t::equals).count() == asked + 1);
	}

	/** The texts of the visible TextViews under root (also of a row not yet attached to a window). */
	protected static String text(View root) {
		StringBuilder sb = new StringBuilder();
		if (root.getVisibility() != View.VISIBLE)
			return "";
		if (root instanceof TextView)
			sb.append(((TextView) root).getText()).append('|');
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				sb.append(text(((ViewGroup) root).getChildAt(i)));
		return sb.toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
