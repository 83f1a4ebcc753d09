/*
 * Each round launches one activity through Robolectric's controller and runs the main looper
 * against real time so worker threads can answer. It then prints the visible texts and takes the
 * app's own most recently started activity as the next round's intent. The loop ends after the
 * screen count, or sooner when no in-app activity was started. Servers start first because the app
 * may contact them while its first activity is set up. The only shared state is the shadow
 * application's queue of started activities, which each round drains.
 */
package cn.ym;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program under Robolectric, its host: starts the stand-in servers, launches the
 * manifest's launcher activity (or -Dactivity=class), lets the app work, follows the activities
 * it starts and prints each screen (activity name and visible texts).
 * Run: mvn -q test -Dtest=Start [-Dactivity=cn.ym.voicefriend.ui.SplashActivity] [-Dscreens=6] [-Dseconds=5]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** a device's signing certificate for this package (any certificate the host could hold) */
	private static final String DEVICE_CERT = "3082010a0282010100c3a1d2e3f405162738495a6b7c8d9eafb0c1d2e3f405162738495a6b7c8d9eaf"
			+ "00112233445566778899aabbccddeeff0123456789abcdef0123456789abcdef0203010001";

	/** the stand-in server classes with a public static start() (absent ones are skipped) */
	private static final String[] SERVERS = { "cn.ym.stub.api.ApiServer", "cn.ym.stub.voice.VoiceServer" };

	@Test
	public void start() throws Exception {
		startServers();
		Application app = RuntimeEnvironment.getApplication();
		giveSignature(app);
		String name = System.getProperty("activity");
		// An empty -Dactivity counts as absent; launcher may return null, and then the loop does
		// not run at all.
		Intent intent = name != null && !name.isEmpty() ? new Intent().setClassName(app, name) : launcher(app);
		int screens = Integer.getInteger("screens", 6);
		long millis = Integer.getInteger("seconds", 5) * 1000L;
		for (int i = 0; i < screens && intent != null; i++) {
			Activity activity = launch(intent);
			work(activity, millis);
			print(activity);
			intent = nextAppIntent(app);
		}
	}

	/** the first launcher activity in the manifest's order */
	public static Intent launcher(Context context) throws Exception {
		PackageManager pm = context.getPackageManager();
		Set<String> launchers = new HashSet<String>();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// The resolver query gives only the set of launcher names; the order comes from the
		// package's activity list walked next.
		for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
			launchers.add(info.activityInfo.name);
		}
		for (ActivityInfo info : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (launchers.contains(info.name)) {
				// The copy keeps ACTION_MAIN and the launcher category but drops the package, so
				// the explicit class name alone selects the activity.
				return new Intent(main).setPackage(null).setClassName(context, info.name);
			}
		}
		return null;
	}

	/** starts every stand-in server present on the class path */
	public static void startServers() {
		for (String server : SERVERS) {
			try {
				// start() is static, so it is invoked with a null receiver.
				Class.forName(server).getMethod("start").invoke(null);
			} catch (ClassNotFoundException e) {
				// that stand-in is not there: skip it
			} catch (InvocationTargetException e) {
				// A BindException means the port is already taken, which is treated as another
				// process serving it; any other failure stops the run.
				if (!(e.getCause() instanceof BindException)) {
					throw new IllegalStateException("cannot start " + server, e);
				}
				System.out.println("(" + server + ": its port is served by another process)");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot start " + server, e);
			}
		}
	}

	/** as a device would: the installed package carries a signing certificate */
	public static void giveSignature(Context context) {
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		// Existing signatures are left alone; only a package with none gets DEVICE_CERT.
		if (info.signatures == null || info.signatures.length == 0) {
			info.signatures = new Signature[] { new Signature(DEVICE_CERT) };
		}
	}

	/** creates, resumes and focuses the activity the intent names */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible; window focus is then given
		// as it would be on a device.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		controller.windowFocusChanged(true);
		return controller.get();
	}

	/** runs the main looper (and its clock) while worker threads answer, for about millis */
	public static void work(Activity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each pass advances the paused main looper's clock by 100 ms and runs what is due,
			// then sleeps 50 ms of real time so background threads can post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Once the activity is finishing, at most 500 ms more are spent on it; for example,
			// finishing with 3 s left cuts the remaining wait to 0.5 s.
			if (activity.isFinishing() && end - System.currentTimeMillis() > 500) {
				end = System.currentTimeMillis() + 500;
			}
			Thread.sleep(50);
		}
	}

	/** the activities started since the last call, oldest first (the host keeps them newest first) */
	public static List<Intent> startedIntents(Application app) {
		List<Intent> started = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			// The shadow hands intents back newest first, so inserting each at index 0 yields
			// oldest first.
			started.add(0, intent);
		}
		return started;
	}

	/** the activity of this app started last (the one on top); the other starts are printed */
	public static Intent nextAppIntent(Application app) {
		Intent next = null;
		for (Intent intent : startedIntents(app)) {
			ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
			// Intents that resolve outside this package are only printed; the last in-app intent
			// wins because it is the newest.
			if (info != null && info.packageName.equals(app.getPackageName())) {
				next = new Intent(intent).setClassName(app, info.name);
			} else {
				System.out.println("(started outside the app: " + intent + ")");
			}
		}
		return next;
	}

	public static void print(Activity activity) {
		System.out.println("=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		// shown holds the activity last printed as owner, so a header appears only when the owning
		// activity changes.
		walk(activity.getWindow().getDecorView(), activity, new Activity[] { activity }, "  ");
	}

	private static void walk(View view, Activity top, Activity[] shown, String indent) {
		// An invisible or gone view prunes its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		Activity owner = owner(view.getContext());
		// Views whose context belongs to a different activity, such as those of an embedded
		// activity, get a header marked "inside".
		if (owner != null && owner != shown[0]) {
			shown[0] = owner;
			System.out.println(indent + "[" + (owner == top ? "" : "inside ") + owner.getClass().getSimpleName() + "]");
		}
		// getGlobalVisibleRect skips texts clipped entirely off screen; each text is trimmed and
		// its newlines flattened onto one line.
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println(indent + text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				walk(group.getChildAt(i), top, shown, indent);
			}
		}
	}

	private static Activity owner(Context context) {
		// Unwraps context wrappers until an Activity is found; reaching a base that is not a
		// wrapper ends the search with null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
