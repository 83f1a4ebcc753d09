/*
 * Checks the settings screen's rows and the screens they open: feedback, help, about, message
 * settings, and the version check up to the download service. setUp logs in as 100003 and starts
 * the settings screen, which every test uses. The version test changes the server's version data
 * between clicks, so each click sees a different reply; it also runs the download service by hand
 * and inspects the notification it posts. Message settings are checked through the stored
 * preference values rather than only through the checkboxes.
 */
package cn.ym.test.profile;

import static cn.ym.test.profile.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pritero.showvideo.activity.AboutUYIActivity;
import com.pritero.showvideo.activity.FeedbackActivity;
import com.pritero.showvideo.activity.MainSeetingActivity;
import com.pritero.showvideo.activity.ModifyPasswordActivity;
import com.pritero.showvideo.activity.UserHelpActivity;
import com.pritero.showvideo.activity.UyiCheckPhoneActivity;
import com.pritero.showvideo.activity.UyiMessageSettingActivity;
import com.pritero.showvideo.notification.NotificationDownloadService;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.util.SharePreferenceSave;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.ym.R;
import cn.ym.stub.api.ApiServer;
import cn.ym.stub.api.ApiState;

/** the settings rows, feedback, help, about, the version check and the download service */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Server data, changed by the version test to steer each reply.
	 */
	ApiState s;
	/**
	 * The settings screen, started after login because several rows behave differently for a
	 * logged-in user.
	 */
	MainSeetingActivity settings;

	@Before
	public void setUp() throws Exception {
		s = server();
		login(s, "100003");
		settings = start(MainSeetingActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		cleanUp();
	}

	/**
	 * Each row starts its screen with a plain startActivity, found by next among all the intents
	 * the app has started.
	 */
	private void opens(int row, Class<?> screen) {
		click(settings, row);
		assertTrue(screen.getName(), next(settings, screen) != null);
	}

	@Test
	public void rowsOpenTheirScreensAndFeedbackHelpAboutWork() throws Exception {
		opens(R.id.setting_modifypassword_layout, ModifyPasswordActivity.class);
		opens(R.id.setting_phonebinding_layout, UyiCheckPhoneActivity.class);
		opens(R.id.setting_msgsetting_layout, UyiMessageSettingActivity.class);
		opens(R.id.setting_feedback_layout, FeedbackActivity.class);
		opens(R.id.setting_userhelp_layout, UserHelpActivity.class);
		opens(R.id.setting_aboutme_layout, AboutUYIActivity.class);

		FeedbackActivity feedback = start(FeedbackActivity.class);
		type(feedback, R.id.edit_submit_opinions, "  希望增加夜间模式  ");
		// Submitting trims the text, and the server records it with "user id: " in front.
		click(feedback, R.id.rightBtn);
		toast(str(R.string.system_setting_suggestion_success));
		assertTrue(feedback.isFinishing());
		assertEquals("100003: 希望增加夜间模式", s.feedback.get(0));

		UserHelpActivity help = start(UserHelpActivity.class);
		ListView list = (ListView) help.findViewById(R.id.listView);
		// The help list has ten entries.
		assertEquals(10, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		// Row views exist only after populateItems, which is why it runs before each lookup.
		View answer = list.getChildAt(0).findViewById(R.id.userhelp_content_textview);
		int before = answer.getVisibility();
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(list).populateItems();
		// Compared with the visibility before the tap, so the test does not depend on whether
		// answers start open or closed.
		assertTrue(before != list.getChildAt(0).findViewById(R.id.userhelp_content_textview).getVisibility());

		assertEquals(str(R.string.system_setting_pritero_about), text(start(AboutUYIActivity.class), R.id.topTitle));
	}

	@Test
	public void messageSettingsMasterSwitchAndLevelFilter() throws Exception {
		SharePreferenceSave prefs = SharePreferenceSave.getInstance(settings);
		prefs.saveOnlyParameters("savemessagesoundtip", "1"); // as LoadingActivity seeds them
		prefs.saveOnlyParameters("saveprivatemessage", "1");
		UyiMessageSettingActivity m = start(UyiMessageSettingActivity.class);
		CheckBox priv = (CheckBox) m.findViewById(R.id.privatemessage_checkbox);
		CheckBox sys = (CheckBox) m.findViewById(R.id.systemmessage_checkbox);
		// Checking the box saves "1" at once, without any save button.
		sys.setChecked(true);
		assertEquals("1", prefs.getParameterSharePreference("savesystemmessage"));
		click(m, R.id.message_soundfilter_imageview); // master off clears all three
		assertEquals("0|0|0", prefs.getParameterSharePreference("savemessagesoundtip") + "|"
				+ prefs.getParameterSharePreference("saveprivatemessage") + "|" + prefs.getParameterSharePreference("savesystemmessage"));
		// The per-type options are hidden while the master switch is off.
		assertEquals(View.GONE, m.findViewById(R.id.messagesoundtip_layout).getVisibility());
		click(m, R.id.message_soundfilter_imageview); // master on: private messages only
		assertTrue(priv.isChecked() && !sys.isChecked());
		priv.setChecked(false); // the last option off turns the master off
		assertEquals("0", prefs.getParameterSharePreference("savemessagesoundtip"));

		click(m, R.id.message_filter_imageview); // on, logged in: level 2
		// The filter is on by default at level 2 for a logged-in user.
		assertEquals("2", prefs.getParameterSharePreference("FILTERUSERLEVEL"));
		click(m, R.id.open_msgfilter_layout);
		// Item 4 of the level dialog saves "6".
		shadowOf((AlertDialog) dialog()).clickOnItem(4);
		assertEquals("6", prefs.getParameterSharePreference("FILTERUSERLEVEL"));
		click(m, R.id.message_filter_imageview);
		// Turning the filter off saves "-1", not the last level.
		assertEquals("-1", prefs.getParameterSharePreference("FILTERUSERLEVEL"));
	}

	@Test
	public void versionCheckUpToDateOptionalForcedAndBanned() throws Exception {
		// the app-signature check runs first and, failing on this host, sends the app home (it stays in force)
		click(settings, R.id.setting_updateversion_layout);
		// The server's seeded version is not newer, so the reply says the app is up to date.
		toast(str(R.string.system_setting_res_versionlast));
		Intent home = shadowOf(settings).getNextStartedActivity();
		// The home intent is the one that this signature check sends.
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		// A newer, forced version makes the dialog offer exit instead of later.
		s.version = "3.0";
		s.versionForced = true;
		click(settings, R.id.setting_updateversion_layout);
		// The dialog search skips the progress dialog that shows while the request runs.
		until(() -> dialog() instanceof AlertDialog && dialog().isShowing() && !(dialog() instanceof android.app.ProgressDialog));
		assertEquals(str(R.string.system_setting_res_update_exit),
				((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog().dismiss();

		// optional update: "update now" starts the download service with the URL
		s.versionForced = false;
		click(settings, R.id.setting_updateversion_layout);
		until(() -> dialog() instanceof AlertDialog && dialog().isShowing() && !(dialog() instanceof android.app.ProgressDialog));
		assertEquals(str(R.string.system_setting_res_update_later),
				((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's posted work run so the service start is recorded.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent download = shadowOf(settings).getNextStartedService();
		assertEquals(NotificationDownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(s.versionUrl, download.getStringExtra("url"));
		// Robolectric records a started service without running it, so the service is built and
		// started here with that intent.
		Robolectric.buildService(NotificationDownloadService.class, download).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification gets its content intent only once the file is ready to install, so this
		// waits for the download to end.
		until(() -> {
			Notification n = shadowOf(nm).getNotification(0);
			return n != null && n.contentIntent != null;
		});
		Intent install = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file opens as a zip holding a manifest, so it is a real app package.
		assertTrue(new java.util.zip.ZipFile(install.getData().getPath()).getEntry("AndroidManifest.xml") != null); // the app's package

		// a banned device is told so
		s.bannedDevices.add(LocalInformation.getUdid(settings));
		// Clears the recorded toasts, so the wait below sees only toasts shown after this click.
		ShadowToast.reset();
		click(settings, R.id.setting_updateversion_layout);
		toast("设备无法使用!!!");
	}
}
