package cn.ym.test.voicemoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.ym.stub.voice.VoiceServer;
import cn.ym.stub.voice.VoiceState;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.payment.RechargeRequester;

/** Signs a user in against the voice API stand-in; helpers to wait for replies and read screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class MoneyTestBase {
	protected VoiceState state;
	protected VoiceState.User me;
	protected Application app;

	@Before
	public void signIn() throws Exception {
		VoiceServer.start();
		state = VoiceServer.reset();
		me = state.addUser("小明", 2, 25);
		app = RuntimeEnvironment.getApplication();
		UserManager um = UserManager.getInstance(app);
		um.setAccount(me.account);
		um.setPassword(me.password);
	}

	@After
	public void unpaidAndDrained() throws Exception {
		RechargeRequester.setPaidForTest(false);
		// replies still in flight must not land in the next test's set-up
		for (int i = 0; i < 6; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	protected void waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	protected void waitToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(View root) {
		StringBuilder sb = new StringBuilder();
		if (root.getVisibility() != View.VISIBLE) return "";
		if (root instanceof TextView) sb.append(((TextView) root).getText()).append('|');
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sb.append(text(((ViewGroup) root).getChildAt(i)));
		}
		return sb.toString();
	}

	protected Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
