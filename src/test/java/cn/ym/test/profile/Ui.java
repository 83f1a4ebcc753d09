/*
 * Shared helpers for the profile and recharge tests: starting and resetting the local API server,
 * storing a login as the app does, starting screens, and reading their views, dialogs and toasts.
 * server() and login() are called in that order from each setUp, and cleanUp() from each tearDown.
 * until() is the one waiting loop; it drives the main looper in small steps so that replies from
 * background threads reach the screens. next() and nextForResult() search Robolectric's single
 * app-wide record of started activities and consume entries as they go.
 */
package cn.ym.test.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvideo.http.entity.UserInfoRsEntity;
import com.pritero.showvideo.util.CommonData;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ym.Start;
import cn.ym.stub.api.ApiServer;
import cn.ym.stub.api.ApiState;

/** test helpers of the profile and recharge tests: servers, a stored login, waiting, reading screens */
public final class Ui {
	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private Ui() {
	}

	/** the HTTP stand-in with fresh data */
	public static ApiState server() throws Exception {
		ApiServer s = ApiServer.start();
		// Called on the application before every test's data reset.
		Start.giveSignature(RuntimeEnvironment.getApplication());
		return s.reset();
	}

	/** leaves fresh starting data to the next test class of the JVM (a banned device, changed users...) */
	public static void cleanUp() throws Exception {
		ApiServer.start().reset();
	}

	/** stores the login of user id as LoginActivity does after 1003 (userTransform of its user info) */
	public static LoginEntity login(ApiState s, String id) {
		Gson gson = new Gson();
		// The server's info map goes to JSON and back, so it becomes the same entity a parsed
		// reply would.
		UserInfoRsEntity info = gson.fromJson(gson.toJson(s.info(s.users.get(id))), UserInfoRsEntity.class);
		// The login is built by the app's own conversion, with the plain password taken from the
		// server's user.
		LoginEntity l = CommonData.getInstance().userTransform(info, id, s.users.get(id).password);
		new LoginService().saveOrUpdateLoginInfo(l);
		return l;
	}

	public static LoginEntity stored() {
		// Reads the login back from the database, so it shows what screens have since written
		// there.
		return new LoginService().findLoginInfo();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass points the intent at the screen, and setup() takes it through create, start and
		// resume before returning.
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/** idles the main looper until the condition holds (at most 15 s) */
	public static void until(BooleanSupplier done) throws InterruptedException {
		// A 15-second deadline, after which the test fails with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Advances the main looper 100 ms of clock time, so posted and delayed callbacks run.
			// The short sleep gives background threads real time to deliver replies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
	}

	/** idles until a toast with this text shows */
	public static void toast(String text) throws InterruptedException {
		// showedToast matches any toast shown since the last reset, not only the latest one.
		until(() -> ShadowToast.showedToast(text));
	}

	public static String toast() {
		// Does not wait, and returns null if no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	public static String str(int id, Object... args) {
		// The arguments fill the string's format placeholders.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// findViewById returns null if the id is not on this screen, and the click then fails with
		// a NullPointerException.
		v.performClick();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * the next start of screen cls (Robolectric keeps one list of started activities for the whole
	 * app; other entries before it, e.g. the home-screen intents of CommonData.exitApp that the
	 * signature check in UpdateVersion sends, are skipped); null if there is none
	 */
	public static Intent next(Activity a, Class<?> cls) {
		Intent i;
		// Every non-matching intent is consumed and lost, so a later call cannot find a screen
		// that an earlier search skipped over.
		while ((i = shadowOf(a).getNextStartedActivity()) != null
				&& (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()))) {
		}
		return i;
	}

	/** like next, for startActivityForResult; waits for it */
	public static Intent nextForResult(Activity a, Class<?> cls) throws InterruptedException {
		// A one-element array, because the lambda can write to an array element but cannot assign
		// a local variable.
		Intent[] found = new Intent[1];
		until(() -> {
			org.robolectric.shadows.ShadowActivity.IntentForResult r;
			// Drains the recorded results on each poll and drops non-matching entries, until a
			// match appears or until() times out.
			while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
				if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(cls.getName())) {
					found[0] = r.intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public static Dialog dialog() {
		// The latest dialog may already be dismissed, so callers check isShowing when it matters.
		return ShadowDialog.getLatestDialog();
	}

	/** no progress dialog of the app is showing */
	public static boolean idleScreen() {
		Dialog d = ShadowDialog.getLatestDialog();
		// True when there is no dialog, when the latest one is hidden, or when the latest one is
		// not a progress dialog.
		return d == null || !d.isShowing() || !(d instanceof android.app.ProgressDialog);
	}
}
