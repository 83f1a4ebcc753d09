/*
 * Drives account flows end to end through the app's own screens under Robolectric: registering,
 * logging in by hand, starting with a saved login, logging out and switching user, paging the live
 * room list, and finding and following a user. Each test acts on views and then waits for the
 * results, checking the stub server's shared state, the local database services, the XMPP session,
 * and finally the text shown on the me tab. tab() builds the main screen once per test and reuses
 * it, so tab switches all happen on one activity.
 */
package cn.ym.test.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ym.R;
import cn.ym.stub.api.AccountApi;
import cn.ym.stub.api.ApiServer;
import cn.ym.stub.api.ApiState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.service.SystemMessageService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.FindUserActivity;
import com.pritero.showvideo.activity.GroupFragmentMainActivity;
import com.pritero.showvideo.activity.LoadingActivity;
import com.pritero.showvideo.activity.LoginActivity;
import com.pritero.showvideo.activity.MainLiveRoomActivity1;
import com.pritero.showvideo.activity.MainMyInfoActivity;
import com.pritero.showvideo.activity.RegActivity;
import com.pritero.showvideo.refresh.view.PullRefreshView;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.service.RankingHistoryService;
import com.pritero.showvideo.xmpp.core.XmppManager;

/** the account jobs, each from the app's screens against the HTTP stand-in and prosody */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountBase {

	/**
	 * Built lazily by tab(). The live-room test sets it to null so that the next tab() call builds
	 * a fresh main screen.
	 */
	private Activity main;

	/** the main tabs, showing tab ID; returns the visible tab content */
	private ViewGroup tab(int id) {
		// Only the first call starts the main screen; later calls just click another tab on it.
		if (main == null) {
			main = start(GroupFragmentMainActivity.class, new Intent()).get();
		}
		main.findViewById(id).performClick();
		// Runs the work the click posted, so the chosen tab's content is attached and visible
		// before the container is scanned.
		idle();
		ViewGroup c = (ViewGroup) main.findViewById(R.id.main_fragment_container);
		// The first visible child is taken as the selected tab's content.
		for (int i = 0; i < c.getChildCount(); i++) {
			if (c.getChildAt(i).getVisibility() == View.VISIBLE) {
				// the hosted activity's decor view (a root namespace: look ids up from it)
				return (ViewGroup) ((ViewGroup) c.getChildAt(i)).getChildAt(0);
			}
		}
		// Reached when the container is empty or every child is hidden.
		throw new AssertionError("no tab content");
	}

	/**
	 * Collects, depth first, the text of every visible TextView under v (buttons and edit fields
	 * included), appends it to out and returns out. A hidden group's children are still visited,
	 * because visibility is checked only on each TextView itself.
	 */
	private static List<String> texts(View v, List<String> out) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	@Test
	public void register() throws Exception {
		tab(R.id.main_tab_me).findViewById(R.id.user_reg_submit).performClick();
		Activity reg = next();
		assertEquals(RegActivity.class, reg.getClass());
		// The time-based suffix keeps the nickname unique, so the lookup below finds this user;
		// e.g. a nanoTime ending in 1234567 gives 新人34567.
		String nick = "新人" + System.nanoTime() % 100000;
		type(reg, R.id.reg_nickname, nick);
		type(reg, R.id.reg_password, "pass88");
		reg.findViewById(R.id.btn_sex_girl).performClick();
		click(reg, R.id.reg_submit);
		await("registered", reg::isFinishing);
		// The loop keeps the last user in the stub state whose username equals the nickname.
		ApiState.User u = null;
		for (ApiState.User o : state.users.values()) {
			u = nick.equals(o.username) ? o : u;
		}
		// The girl button was clicked above, so the stored sex is expected to be "1".
		assertEquals("1", u.sex);
		LoginEntity login = DB_CommonData.getLoginInfo(app);
		assertEquals(u.userid, login.userid);
		assertEquals("pass88", login.password);
		assertTrue(xmppUser(u.userid));
		// Registering is expected to leave exactly one system message of type "1" in the local
		// database.
		assertEquals(1, new SystemMessageService().getSystemMessageList("1").size());
		// The settings tab is opened first, so the me tab's text is read only after that tab has
		// been selected again.
		tab(R.id.main_tab_setting);
		assertTrue(texts(tab(R.id.main_tab_me), new ArrayList<String>()).contains(nick));
	}

	@Test
	public void logIn() throws Exception {
		// The password given here is the one typed below and the one expected in the stored login.
		ApiState.User u = user("secret1");
		tab(R.id.main_tab_me).findViewById(R.id.user_login).performClick();
		Activity login = next();
		assertEquals(LoginActivity.class, login.getClass());
		type(login, R.id.login_userid, u.userid);
		type(login, R.id.login_password, "secret1");
		click(login, R.id.user_login);
		await("logged in", login::isFinishing);
		assertTrue(xmppUser(u.userid));
		LoginEntity stored = DB_CommonData.getLoginInfo(app);
		assertEquals(u.username, stored.username);
		assertEquals("secret1", stored.password);
		tab(R.id.main_tab_setting);
		assertTrue(texts(tab(R.id.main_tab_me), new ArrayList<String>()).contains(u.username));
	}

	@Test
	public void startWithStoredLogin() throws Exception {
		// Users 100001 and 100002 must already exist in the stub state's seeded users.
		ApiState.User u = user("stored1"), followed = state.users.get("100001"), blocked = state.users.get("100002");
		u.follows.add(followed.userid);
		u.blacklist.add(blocked.userid);
		ApiState.Gift g = new ApiState.Gift(); // last week: u the star of gift 1, followed its master
		g.from = followed.userid;
		g.to = u.userid;
		g.productid = "1";
		g.count = 9999;
		// 7 * 86400000 ms is exactly seven days, which places the gift one week back.
		g.time = System.currentTimeMillis() - 7 * 86400000L;
		state.gifts.add(g);
		LoginEntity e = new LoginEntity();
		e.userid = u.userid;
		e.password = "stored1";
		// The login is saved before LoadingActivity starts, so the app takes the stored-login path
		// instead of waiting for input.
		new LoginService().saveOrUpdateLoginInfo(e);
		Activity loading = start(LoadingActivity.class, new Intent()).get();
		FriendInfoService friends = new FriendInfoService();
		// Each wait has its own condition, so the order in which the startup requests finish does
		// not matter.
		await("xmpp login", () -> xmppUser(u.userid));
		await("user info", () -> u.username.equals(DB_CommonData.getLoginInfo(app).username));
		await("follows", () -> friends.getFriendInfo(followed.userid) != null);
		await("blacklist", () -> friends.getFriendInfo(blocked.userid) != null);
		// u must appear in level list "4" and the followed user in list "5", both coming from the
		// gift set up above.
		await("badges", () -> new RankingHistoryService().getLevelList("4").contains(u.userid)
				&& new RankingHistoryService().getLevelList("5").contains(followed.userid));
		await("notices", () -> new SystemMessageService().getSystemMessageList("6").size() == state.notices.size());
		// The followed user is stored with relation 1 and the blacklisted one with -1.
		assertEquals(1, friends.getFriendInfo(followed.userid).relation);
		assertEquals(-1, friends.getFriendInfo(blocked.userid).relation);
		// The loading screen must still exist once all the startup work has finished.
		assertFalse(loading.isDestroyed());
	}

	@Test
	public void logOutThenAnotherUserLogsIn() throws Exception {
		ApiState.User first = user("first1"), second = user("second2");
		loggedIn(first, "first1");
		assertTrue(xmppUser(first.userid));
		// The session object is kept now so that its disconnection can be checked after logout.
		XMPPConnection session = XmppManager.getInstance().getConnection();
		ViewGroup settings = tab(R.id.main_tab_setting);
		settings.findViewById(R.id.setting_exit_button).performClick();
		idle();
		// The dialog is found by its message text rather than by being the latest one, so another
		// dialog shown in the meantime does not get clicked.
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logout must both clear the stored login and close the earlier XMPP session.
		await("logged out", () -> DB_CommonData.getLoginInfo(app) == null && !session.isConnected());
		// The same settings view is reused. The login button appearing there shows that the tab
		// has switched to its logged-out state.
		await("register/login shown", () -> settings.findViewById(R.id.user_login).isShown());
		settings.findViewById(R.id.user_login).performClick();
		Activity login = next();
		type(login, R.id.login_userid, second.userid);
		type(login, R.id.login_password, "second2");
		click(login, R.id.user_login);
		await("second user logged in", login::isFinishing);
		assertTrue(xmppUser(second.userid));
		assertEquals(second.userid, DB_CommonData.getLoginInfo(app).userid);
	}

	/** the settings' exit confirmation now on screen */
	private AlertDialog exitDialog() {
		// Scans from newest to oldest and returns the most recently shown dialog that is still
		// showing and carries the exit-login message text.
		List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			TextView message = (TextView) shown.get(i).findViewById(android.R.id.message);
			if (shown.get(i).isShowing() && message != null
					&& message.getText().toString().equals(app.getString(R.string.system_setting_res_exitlogin_info))) {
				return (AlertDialog) shown.get(i);
			}
		}
		throw new AssertionError("no exit dialog");
	}

	@Test
	public void liveRoomListPagesRefreshesAndSurvivesAnEmptyRefresh() throws Exception {
		// A copy of the seeded rooms, restored in finally so later tests see the original list
		// whatever happens here.
		List<ApiState.Room> rooms = new ArrayList<ApiState.Room>(state.rooms);
		try {
			// Adds 24 anchors with ids 990000 to 990023. Those with an even i are online, so 12 of
			// the new rooms are live.
			for (int i = 0; i < 24; i++) {
				ApiState.User a = new ApiState.User();
				a.userid = String.valueOf(990000 + i);
				a.username = "主播" + i;
				state.users.put(a.userid, a);
				ApiState.Room r = new ApiState.Room();
				r.roomid = r.userid = a.userid;
				r.roomisonline = i % 2 == 0 ? "1" : "0";
				state.rooms.add(r);
			}
			// The last one added (990023, offline because 23 is odd) is held back and added again
			// later as a live room.
			ApiState.Room fresh = state.rooms.remove(state.rooms.size() - 1); // opens later
			// an earlier main screen, closed: its rooms stay in the static list
			ActivityController<GroupFragmentMainActivity> earlier = start(GroupFragmentMainActivity.class, new Intent());
			// Pointing main at this screen makes tab() click on it instead of building a new one.
			main = earlier.get();
			View loading = tab(R.id.main_tab_liveroom).findViewById(R.id.liveroom_loading_layout);
			await("earlier page 1", () -> loading.getVisibility() == View.GONE);
			// Destroying it and clearing main makes the next tab() build a second main screen,
			// whose first page must replace the static room list rather than add to it.
			earlier.pause().stop().destroy();
			main = null;
			ViewGroup live = tab(R.id.main_tab_liveroom);
			ListView grid = (ListView) live.findViewById(R.id.gridView);
			// Counts only data rows: the adapter count minus header and footer views.
			Callable<Integer> rows = () -> grid.getAdapter().getCount() - grid.getHeaderViewsCount() - grid.getFooterViewsCount();
			long liveRooms = state.rooms.stream().filter(r -> "1".equals(r.roomisonline)).count(); // 10029 lists the live ones
			// Page 1 counts as loaded only when the loading view is gone and the static queue
			// holds one entry per live room.
			await("page 1", () -> live.findViewById(R.id.liveroom_loading_layout).getVisibility() == View.GONE
					&& MainLiveRoomActivity1.mChatroomRsQueue.size() == liveRooms);
			assertEquals(10, (int) rows.call()); // the first page replaced the earlier screen's rooms
			List<String> shown = texts(live, new ArrayList<String>());
			assertTrue(shown.toString(), shown.contains("小雨主播") && shown.contains("阿杰唱歌"));
			// a pull whose reply can't be read ends, and the next footer load starts again at page 1
			ApiServer.start().on("newRoomList", rq -> "<html>");
			((PullRefreshView) live.findViewById(R.id.liveroom_pull_refresh_viewgroup)).manualreFresh();
			// The pull counts as ended when the refresh progress view is no longer visible, even
			// though the reply could not be read.
			await("pull ended", () -> live.findViewById(R.id.kryptanium_pull_refreshview_progress).getVisibility() != View.VISIBLE);
			// Registering the account handlers again replaces the "<html>" reply for the room list
			// with the normal one.
			AccountApi.register(ApiServer.start());
			// The held-back room is turned live and added again; finding it in the static list
			// proves the next load started over at page 1.
			fresh.roomisonline = "1";
			fresh.count = 999; // first on page 1
			state.rooms.add(fresh);
			// Selecting the last row scrolls to the footer, which starts the next load.
			grid.setSelection(grid.getCount() - 1);
			await("page 1 again", () -> MainLiveRoomActivity1.chatroomList.stream().anyMatch(r -> fresh.roomid.equals(r.roomid)));
			assertEquals(10, (int) rows.call());
			int n = state.rooms.size(); // 20 a page, 2 a row
			grid.setSelection(grid.getCount() - 1);
			// Page 2 shows at most 40 rooms, two per row, rounded up; e.g. n = 31 gives (31 + 1) /
			// 2 = 16 rows.
			await("page 2", () -> rows.call() == (Math.min(n, 40) + 1) / 2);
			// With no rooms left, a refresh must empty the list instead of keeping the old rows.
			state.rooms.clear();
			((PullRefreshView) live.findViewById(R.id.liveroom_pull_refresh_viewgroup)).manualreFresh();
			await("emptied", () -> MainLiveRoomActivity1.chatroomList.isEmpty());
			// At most one row may remain after the empty refresh.
			assertTrue(rows.call() <= 1);
			// Scrolls back to the top of the emptied list and runs the work this posts.
			grid.setSelection(0);
			idle();
		} finally {
			// Restores the normal handlers and the seeded rooms even if an assertion above failed.
			AccountApi.register(ApiServer.start());
			state.rooms.clear();
			state.rooms.addAll(rooms);
		}
	}

	@Test
	public void findUserAndFollow() throws Exception {
		ApiState.User me = user("finder1"), anchor = user("target1");
		// A second XMPP client logs in as the user being followed, so the follow notice it
		// receives can be checked.
		XMPPConnection target = new XMPPConnection(new ConnectionConfiguration("im.example", 5222));
		target.connect();
		target.login(anchor.userid, "target1");
		// The collector is created before the follow, so no message reaching the target is missed.
		PacketCollector notices = target.createPacketCollector(new PacketTypeFilter(Message.class));
		loggedIn(me, "finder1");
		tab(R.id.main_tab_liveroom).findViewById(R.id.rightBtn).performClick();
		Activity find = next();
		assertEquals(FindUserActivity.class, find.getClass());
		type(find, R.id.finduser_editText, anchor.userid);
		click(find, R.id.rightBtn);
		await("profile opened", find::isFinishing);
		Activity profile = next();
		assertEquals(MainMyInfoActivity.class, profile.getClass());
		// Opening the profile stores the found user in the local friend table under the current
		// user's id.
		assertEquals(me.userid, new FriendInfoService().getFriendInfo(anchor.userid).my_id);
		await("profile shown", () -> texts(profile.getWindow().getDecorView(), new ArrayList<String>()).contains(anchor.username));
		click(profile, R.id.add_attention_layout);
		await("followed", () -> app.getString(R.string.userinfo_res_attention_success).equals(toast()));
		assertTrue(me.follows.contains(anchor.userid));
		// Waits up to 10 s for the notice. Its sender address must start with the follower's id,
		// and its body must contain the follower's name.
		Message notice = (Message) notices.nextResult(10000);
		assertTrue(notice.getFrom().startsWith(me.userid + "@") && notice.getBody().contains(me.username));
		// The target disconnects before the unfollow, so no unfollow notice is checked.
		target.disconnect();
		// A second tap on the same button undoes the follow.
		click(profile, R.id.add_attention_layout);
		await("unfollowed", () -> app.getString(R.string.userinfo_res_cancelattention_success).equals(toast()));
		assertFalse(me.follows.contains(anchor.userid));
	}
}
