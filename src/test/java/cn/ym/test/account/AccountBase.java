package cn.ym.test.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.ym.Start;
import cn.ym.stub.api.ApiServer;
import cn.ym.stub.api.ApiState;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvideo.function.logic.RqLogic;
import com.pritero.showvideo.xmpp.core.XmppManager;

/** the HTTP stand-in in-process, prosody on loopback; helpers to drive screens */
abstract class AccountBase {
	Application app;
	ApiState state;

	@Before
	public void servers() throws Exception {
		// Kept in state, the object through which tests add users, rooms and bans.
		state = ApiServer.start().reset(); // starting data only (earlier tests may have banned devices...)
		app = RuntimeEnvironment.getApplication();
		Start.giveSignature(app);
		// Drops any connection a previous test left, so xmppUser only ever sees this test's login.
		XmppManager.getInstance().shutdown();
	}

	/** lets the replies still on their way land in this test, not in the next one's stored login */
	@After
	public void drained() throws Exception {
		// Six rounds of 100 ms looper time plus a 50 ms real sleep, about 0.9 s in all.
		for (int i = 0; i < 6; i++) {
			idle();
			Thread.sleep(50);
		}
	}

	/** a user of the stand-in (with its XMPP account) */
	ApiState.User user(String password) throws Exception {
		// Holds the lock of the object ApiServer.start() returns while adding the user, so the
		// addition is serialized with any code that locks that same object.
		synchronized (ApiServer.start()) {
			// The nickname suffix is the microsecond clock modulo one million: a nanoTime of
			// 5123456789000 gives 456789.
			return state.newUser("用户" + (System.nanoTime() / 1000 % 1000000), password, "0");
		}
	}

	/** a stored login of U with its XMPP session, as after a login */
	void loggedIn(ApiState.User u, String password) {
		LoginEntity e = new LoginEntity();
		e.userid = u.userid;
		e.password = password;
		e.username = u.username;
		e.richeslevel = "1";
		new LoginService().saveOrUpdateLoginInfo(e);
		// Also logs in over XMPP, so a connection exists just as it would after a real login.
		RqLogic.getInstance().sendLogin(app, u.userid, password);
	}

	static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		c.windowFocusChanged(true);
		return c;
	}

	/** the next screen the app started, started for real */
	Activity next() throws Exception {
		Intent i = Start.nextAppIntent(app);
		if (i == null) {
			throw new AssertionError("no screen started");
		}
		return Start.launch(i);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle();
	}

	static void idle() {
		// Advances the main looper's clock by 100 ms, running every task that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** runs the main looper until cond holds (at most 20 s) */
	static void await(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before any waiting, so one that already holds returns at once;
		// the deadline uses wall time, not looper time.
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out: " + what + " (last toast: " + toast() + ")");
			}
			idle();
			Thread.sleep(50);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * True only for an authenticated connection whose full JID starts with the user id, the server
	 * domain and the resource slash; the slash keeps an id of 12 from matching 123.
	 */
	static boolean xmppUser(String userid) {
		org.jivesoftware.smack.XMPPConnection c = XmppManager.getInstance().getConnection();
		return c != null && c.isAuthenticated() && c.getUser().startsWith(userid + "@im.example/");
	}
}
