/*
 * Exercises the Me tab, profile editing with an avatar upload, the ranking lists, and screens that
 * no other screen opens, against the local API server. In setUp, user 100003 follows 100001 and
 * 100002 and is followed by 100001, so the follow and fan counts asserted below come from those
 * links. Each test starts a screen, waits through until() for its asynchronous replies, then
 * checks both the views and the server's or the stored login's data. Ranking tests add gifts with
 * chosen timestamps, so which period a gift falls in depends on today's date, and the expected
 * counts are worked out from that date.
 */
package cn.ym.test.profile;

import static cn.ym.test.profile.Ui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pritero.showvide.db.entity.RankingHistoryEntity;
import com.pritero.showvide.db.service.RankingHistoryService;
import com.pritero.showvideo.activity.AchievementListActivity;
import com.pritero.showvideo.activity.GetgiftListActivity;
import com.pritero.showvideo.activity.IntegralMallActivity;
import com.pritero.showvideo.activity.MainMyInfoActivity;
import com.pritero.showvideo.activity.MainRankingActivity;
import com.pritero.showvideo.activity.MessageRemindActivity;
import com.pritero.showvideo.activity.PayStyleActivity;
import com.pritero.showvideo.activity.RankingTypeActivity;
import com.pritero.showvideo.activity.ShowWebViewActivity;
import com.pritero.showvideo.activity.UserLevelActivity;
import com.pritero.showvideo.activity.UserListActivity;
import com.pritero.showvideo.activity.UseralbumrqActivity;
import com.pritero.showvideo.activity.UserinfoModifyActivity;
import com.pritero.showvideo.activity.UyiGameCoinChangeActivity;
import com.pritero.showvideo.function.logic.SaveBaseInfoToDB;
import com.pritero.showvideo.util.CommonData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import cn.ym.R;
import cn.ym.stub.api.ApiServer;
import cn.ym.stub.api.ApiState;
import cn.ym.stub.api.ProfileApi;

/** the Me tab, editing the own profile, rankings, the screens nothing opens */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Server data for this test, reset in setUp and read after actions to check what the screens
	 * sent.
	 */
	ApiState s;

	@Before
	public void setUp() throws Exception {
		s = server();
		// 100003 ends up with two follows and one fan, and 100001 ends up with one fan, namely
		// 100003.
		s.users.get("100003").follows.add("100001");
		s.users.get("100003").follows.add("100002");
		s.users.get("100001").follows.add("100003");
		login(s, "100003");
		// Saved after login, so screens that read this stored base data find it in place, as they
		// would after the loading screen.
		SaveBaseInfoToDB.getInstance().saveBaseInfoTODB(RuntimeEnvironment.getApplication()); // as LoadingActivity
	}

	@After
	public void tearDown() throws Exception {
		cleanUp();
	}

	/**
	 * Counts only the data rows: an adapter count of 4 with one header and no footer gives 3. With
	 * no adapter yet it returns 0, so until() can poll a list whose data has not arrived.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** clicks a row of MainMyInfoActivity and returns the screen it names */
	private static Intent opens(Activity a, int row, Class<?> screen) {
		click(a, row);
		// next skips unrelated started intents, and the assertion message names the missing screen
		// class if none matched.
		Intent i = next(a, screen);
		assertNotNull(screen.getName(), i);
		return i;
	}

	@Test
	public void meTabShowsLevelsBalancesCountsAndOpensEachRow() throws Exception {
		// Taken before the gold change so that nextRiches comes from the seeded user.
		Map<String, Object> info = s.info(s.users.get("100003"));
		s.users.get("100003").myGold = 345; // changed on the server: the tab shows the 1003 reply
		MainMyInfoActivity me = start(MainMyInfoActivity.class);
		// Waiting for 345, not the 200 in the stored login, shows that the tab refreshed from the
		// server's reply.
		until(() -> text(me, R.id.userinfo_myxiubi_textview).equals("345" + str(R.string.userinfo_res_bi)));
		assertEquals("甜甜", text(me, R.id.userinfo_username_textview));
		// The expected wealth text is formatted from nextRiches in the user info.
		assertEquals(str(R.string.userinfo_res_userwealthlever_difference,
				String.valueOf(Long.parseLong((String) info.get("nextRiches")) - 0)), text(me, R.id.userwealthlever_textview));
		assertEquals("600" + str(R.string.userinfo_res_jifen), text(me, R.id.userinfo_myxiudou_textview));
		// Two follows and one fan, matching the links made in setUp.
		assertEquals("2" + str(R.string.userinfo_res_geunit), text(me, R.id.userinfo_attentioncount_textview));
		assertEquals("1" + str(R.string.userinfo_res_geunit), text(me, R.id.userinfo_fensicount_textview));
		// The stored login was updated with the reply's gold as well.
		assertEquals("345", stored().myGold);

		// Type "0" opens the level list on wealth levels. The talent row's intent is started below
		// to check the other list.
		assertEquals("0", opens(me, R.id.userwealthlever_layout, UserLevelActivity.class).getStringExtra("type"));
		UserLevelActivity levels = start(UserLevelActivity.class, opens(me, R.id.usertalentlevel_layout, UserLevelActivity.class));
		assertEquals(str(R.string.userinfo_res_usertalentlevel), text(levels, R.id.topTitle));
		// The talent level list has 41 data rows.
		assertEquals(41, rows((ListView) levels.findViewById(R.id.listView)));
		opens(me, R.id.mygoldcorn_textview, PayStyleActivity.class);
		opens(me, R.id.myjifen_textview, IntegralMallActivity.class);
		opens(me, R.id.game_textview, UyiGameCoinChangeActivity.class);
		Intent follows = opens(me, R.id.attention_layout, UserListActivity.class);
		// Type "1" lists the people a user follows. The fans intent below uses type "0".
		assertEquals("1", follows.getStringExtra("type"));
		UserListActivity list = start(UserListActivity.class, follows);
		// 100003 follows two users, so two rows.
		until(() -> rows((ListView) list.findViewById(R.id.listView)) == 2);

		// another user's profile, and its fans
		MainMyInfoActivity other = start(MainMyInfoActivity.class, new Intent().putExtra("friendid", "100001"));
		// The title changes to the other user's nickname only once that user's info has loaded.
		until(() -> "小雨主播".equals(text(other, R.id.topTitle)));
		Intent fans = opens(other, R.id.fensi_layout, UserListActivity.class);
		assertEquals("100001", fans.getStringExtra("friendid"));
		assertEquals("0", fans.getStringExtra("type"));
		UserListActivity fanList = start(UserListActivity.class, fans);
		// 100001 has one fan, namely 100003.
		until(() -> rows((ListView) fanList.findViewById(R.id.listView)) == 1);
	}

	@Test
	public void editedProfileAndNewAvatarAreSentAndKept() throws Exception {
		UserinfoModifyActivity edit = start(UserinfoModifyActivity.class);
		type(edit, R.id.userinfo_nickname_edittext, "甜甜酱");
		click(edit, R.id.userinfo_sex_textview);
		// Item 1 of the sex dialog, which becomes sex "1" in the server's data.
		shadowOf((AlertDialog) dialog()).clickOnItem(1);
		click(edit, R.id.userinfo_age_textview);
		DatePickerDialog date = (DatePickerDialog) dialog();
		// A fixed birth date is set on the picker and confirmed with the positive button.
		date.updateDate(2000, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the callbacks the confirmation posted, so the age text is updated before it is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Calendar born = Calendar.getInstance();
		born.set(2000, 0, 1);
		// The expected age comes from the app's own getAge on the same date, so the assertion
		// holds whatever today's date is.
		String age = String.valueOf(CommonData.getInstance().getAge(born.getTime()));
		assertEquals(age, text(edit, R.id.userinfo_age_textview));
		click(edit, R.id.userinfo_address_textview);
		// Item 1 of the address dialog, which the assertions below show as 上海.
		shadowOf((AlertDialog) dialog()).clickOnItem(1);

		// avatar: gallery -> crop -> the cropped bitmap
		click(edit, R.id.upload_header_layout);
		// Item 1 of the avatar dialog is the gallery choice, which the content picker intent below
		// confirms.
		shadowOf((AlertDialog) dialog()).clickOnItem(1);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Returns an image URI as the gallery would, and the screen then asks for a crop of it.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped image comes back as a 120×120 bitmap in the "data" extra.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));

		// Saving sends the profile and the avatar, and the screen closes after the upload toast.
		click(edit, R.id.rightBtn);
		toast(str(R.string.userinfo_upload_pic_ok));
		assertTrue(edit.isFinishing());
		ApiState.User u = s.users.get("100003");
		// Fields are joined with "|" so that a single assertion shows every field that differs.
		assertEquals("甜甜酱|1|" + age + "|上海", u.username + "|" + u.sex + "|" + u.age + "|" + u.address);
		assertEquals("甜甜酱|1|" + age + "|上海", stored().username + "|" + stored().sex + "|" + stored().age + "|" + stored().address);
		// The head icon URL is on the server host, under /head/ with the user id as prefix.
		assertTrue(stored().headiconurl.startsWith(ApiServer.HOST + "/head/100003_"));
		assertEquals(stored().headiconurl, u.headiconurl); // later 1003 replies name it, and it is served
		// The bytes fetched from the URL are the same bytes the server recorded for it.
		assertArrayEquals(ProfileApi.heads(s).get(u.headiconurl), new java.net.URL(u.headiconurl).openStream().readAllBytes());
	}

	/**
	 * Builds a gift worth 10 gold and 10 points per item, so a count of 5 is worth 50 of each.
	 */
	private static ApiState.Gift gift(String from, String to, String product, long count, long time) {
		ApiState.Gift g = new ApiState.Gift();
		g.from = from;
		g.to = to;
		g.productid = product;
		g.count = count;
		g.gold = count * 10;
		g.integral = count * 10;
		g.time = time;
		return g;
	}

	@Test
	public void rankingsThisAndLastPeriodWithBadgesAndProfileTaps() throws Exception {
		long now = System.currentTimeMillis();
		// Three gifts sent now: 100001 receives two of them and 100003 receives one.
		s.gifts.add(gift("100003", "100001", "1", 5, now));
		s.gifts.add(gift("100002", "100001", "2", 3, now));
		s.gifts.add(gift("100002", "100003", "2", 1, now));
		// Exactly seven days ago. This is the only gift in last week's list, and depending on
		// today's date it falls in this month or last month.
		s.gifts.add(gift("100001", "100002", "1", 4, now - 7 * 86400000L));
		// 上月 of the community lists: the first of last month, never in last week
		s.gifts.add(gift("100003", "100001", "2", 9, java.time.LocalDate.now().withDayOfMonth(1).minusMonths(1).atTime(12, 0)
				.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
		// A saved ranking history entry for 100001 with type "4", which gives that user the
		// gift-star badge.
		RankingHistoryEntity star = new RankingHistoryEntity();
		star.userid = "100001";
		star.type = "4";
		new RankingHistoryService().save(star);
		// the history is read once per process (as after LoadingActivity saved it): a fresh process here
		org.robolectric.util.ReflectionHelpers.setStaticField(com.pritero.showvideo.function.logic.RankingTypeLogic.class, "mInstance", null);

		MainRankingActivity ranking = start(MainRankingActivity.class);
		ListView kinds = (ListView) ranking.findViewById(R.id.listView);
		kinds.performItemClick(kinds.getChildAt(3), 3, 3); // gift stars
		Intent giftStars = next(ranking, RankingTypeActivity.class);
		assertEquals("4", giftStars.getStringExtra("type"));
		// Started with the same intent the ranking list produced.
		RankingTypeActivity stars = start(RankingTypeActivity.class, giftStars);
		ListView list = (ListView) stars.findViewById(R.id.listView);
		until(() -> rows(list) == 2); // gifts "1" and "2": one group each, "2" with a second receiver
		// Creates the row views, so text() finds the first row's name.
		shadowOf(list).populateItems();
		// The top row of this period is 100001, the user the gifts sent now went to.
		assertEquals("小雨主播", text(stars, R.id.userinfo_username_textview));

		click(stars, R.id.top_ranking_layout);
		PopupWindow popup = shadowOf(stars.getApplication()).getLatestPopupWindow();
		// Switches the list to the previous period through the popup's last-period row.
		popup.getContentView().findViewById(R.id.laststatus_layout).performClick();
		// The list is also waited on until visible again, because it is checked while the new data
		// loads.
		until(() -> rows(list) == 1 && View.VISIBLE == list.getVisibility());
		shadowOf(list).populateItems();
		// Only the week-old gift counts last period, so its receiver is the single row.
		assertEquals("阿杰唱歌", text(stars, R.id.userinfo_username_textview));

		// community stars (talent received): the last gift star wears its badge; a tap opens the profile
		RankingTypeActivity talent = start(RankingTypeActivity.class, new Intent().putExtra("type", "2"));
		ListView talents = (ListView) talent.findViewById(R.id.listView);
		// After the 7th, the gift from seven days ago is in this month. For example, on the 10th
		// it dates from the 3rd, giving three receivers this month; on the 5th it falls in last
		// month, giving two.
		boolean weekOldThisMonth = java.time.LocalDate.now().getDayOfMonth() > 7;
		until(() -> rows(talents) == (weekOldThisMonth ? 3 : 2)); // receivers this month: 100001, 100003 (and 100002)
		shadowOf(talents).populateItems();
		assertEquals("小雨主播", text(talent, R.id.userinfo_username_textview));
		// The gift-star badge from the saved history shows on 100001's row.
		assertEquals(View.VISIBLE, talent.findViewById(R.id.rankingtype_imageview).getVisibility());
		click(talent, R.id.userinfo_params_layout);
		// Tapping the row opens that user's profile, with the user id passed as friendid.
		assertEquals("100001", next(talent, MainMyInfoActivity.class).getStringExtra("friendid"));
		click(talent, R.id.top_ranking_layout);
		shadowOf(talent.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.laststatus_layout).performClick();
		// Last month holds only the 9-item gift on its 1st (one row), or that gift plus the
		// week-old gift when the week-old gift falls in last month (two rows).
		until(() -> rows(talents) == (weekOldThisMonth ? 1 : 2) && View.VISIBLE == talents.getVisibility());
		shadowOf(talents).populateItems();
		// 100001's 9 items outrank the 4 that the week-old gift carried, so 100001 is on top in
		// both cases.
		assertEquals("小雨主播", text(talent, R.id.userinfo_username_textview)); // last month's top receiver
	}

	@Test
	public void screensNothingOpensWorkWithTheirExtras() throws Exception {
		// One gift of 5 items, so the gift list below has one row ending in " x 5".
		s.gifts.add(gift("100003", "100001", "1", 5, System.currentTimeMillis()));
		AchievementListActivity honors = start(AchievementListActivity.class, new Intent().putExtra("friendid", "100001"));
		// For 100001 the achievements list has three rows.
		until(() -> rows((ListView) honors.findViewById(R.id.listView)) == 3);
		GetgiftListActivity gifts = start(GetgiftListActivity.class, new Intent().putExtra("friendid", "100001"));
		ListView giftList = (ListView) gifts.findViewById(R.id.listView);
		until(() -> rows(giftList) == 1);
		shadowOf(giftList).populateItems();
		// Only the end of the text is compared, since its start depends on how the product is
		// named.
		assertTrue(text(gifts, R.id.userinfo_giftcountvalue_textview).endsWith(" x 5" + str(R.string.userinfo_res_geunit)));

		ArrayList<String> urls = new ArrayList<String>();
		urls.add(ApiServer.HOST + "/img/ic_launcher.png");
		urls.add(ApiServer.HOST + "/img/default_men.png");
		UseralbumrqActivity album = start(UseralbumrqActivity.class,
				new Intent().putExtra("useralbumrqUrls", urls).putExtra("position", 1).putExtra("isPersonalInfo", true));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) album.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		ShowWebViewActivity map = start(ShowWebViewActivity.class, new Intent().putExtra("title", "位置").putExtra("location", "39.9,116.4"));
		android.webkit.WebView web = (android.webkit.WebView) map.findViewById(R.id.webview);
		// The location is shown through a bundled HTML page with a JavaScript bridge named
		// "android".
		assertEquals("file:///android_asset/googlemap.html", shadowOf(web).getLastLoadedUrl());
		assertNotNull(shadowOf(web).getJavascriptInterface("android"));
		click(map, R.id.leftBtn);
		// The back button finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());

		assertEquals(str(R.string.system_setting_res_messageremind), text(start(MessageRemindActivity.class), R.id.topTitle));

		// the order tester: one 1020 for user 102405, its reply logged
		ShadowLog.clear();
		start(com.example.showvideohttp.MainActivity.class);
		// Waiting for a log line under the tester's tag shows that the reply has arrived.
		until(() -> ShadowLog.getLogsForTag("MainActivity").size() > 0);
		// The first stored order is the one the tester sent, placed for user 102405.
		assertEquals("102405", s.orders.values().iterator().next().userid);
	}
}
