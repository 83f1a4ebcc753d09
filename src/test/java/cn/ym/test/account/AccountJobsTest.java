package cn.ym.test.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ym.R;
import cn.ym.stub.api.ApiState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.service.SystemMessageService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.FindUserActivity;
import com.pritero.showvideo.activity.GroupFragmentMainActivity;
import com.pritero.showvideo.activity.LoadingActivity;
import com.pritero.showvideo.activity.LoginActivity;
import com.pritero.showvideo.activity.MainMyInfoActivity;
import com.pritero.showvideo.activity.RegActivity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvideo.xmpp.core.XmppManager;

/** issue 3 jobs, each from the app's screens against the HTTP stand-in and prosody */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountBase {

	private Activity main;

	/** the main tabs, showing tab PAGE; returns the visible tab content */
	private ViewGroup tab(int id) {
		if (main == null) {
			main = start(GroupFragmentMainActivity.class, new Intent()).get();
		}
		main.findViewById(id).performClick();
		idle();
		ViewGroup c = (ViewGroup) main.findViewById(R.id.main_fragment_container);
		for (int i = 0; i < c.getChildCount(); i++) {
			if (c.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (ViewGroup) c.getChildAt(i);
			}
		}
		throw new AssertionError("no tab content");
	}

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
		String nick = "新人" + System.nanoTime() % 100000;
		type(reg, R.id.reg_nickname, nick);
		type(reg, R.id.reg_password, "pass88");
		reg.findViewById(R.id.btn_sex_girl).performClick();
		click(reg, R.id.reg_submit);
		await("registered", reg::isFinishing);
		ApiState.User u = null;
		for (ApiState.User o : state.users.values()) {
			u = nick.equals(o.username) ? o : u;
		}
		assertEquals("1", u.sex);
		LoginEntity login = DB_CommonData.getLoginInfo(app);
		assertEquals(u.userid, login.userid);
		assertEquals("pass88", login.password);
		assertTrue(xmppUser(u.userid));
		assertEquals(1, new SystemMessageService().getSystemMessageList("1").size());
		tab(R.id.main_tab_setting);
		assertTrue(texts(tab(R.id.main_tab_me), new ArrayList<String>()).contains(nick));
	}

	@Test
	public void logIn() throws Exception {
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
		ApiState.User u = user("stored1"), followed = state.users.get("100001"), blocked = state.users.get("100002");
		u.follows.add(followed.userid);
		u.blacklist.add(blocked.userid);
		LoginEntity e = new LoginEntity();
		e.userid = u.userid;
		e.password = "stored1";
		new LoginService().saveOrUpdateLoginInfo(e);
		Activity loading = start(LoadingActivity.class, new Intent()).get();
		FriendInfoService friends = new FriendInfoService();
		await("synced", () -> xmppUser(u.userid) && u.username.equals(DB_CommonData.getLoginInfo(app).username)
				&& friends.getFriendInfo(followed.userid) != null && friends.getFriendInfo(blocked.userid) != null
				&& new SystemMessageService().getSystemMessageList("6").size() == state.notices.size());
		assertEquals(1, friends.getFriendInfo(followed.userid).relation);
		assertEquals(-1, friends.getFriendInfo(blocked.userid).relation);
		assertFalse(loading.isDestroyed());
	}

	@Test
	public void logOutThenAnotherUserLogsIn() throws Exception {
		ApiState.User first = user("first1"), second = user("second2");
		LoginEntity e = new LoginEntity();
		e.userid = first.userid;
		e.password = "first1";
		new LoginService().saveOrUpdateLoginInfo(e);
		com.pritero.showvideo.function.logic.RqLogic.getInstance().sendLogin(app, first.userid, "first1");
		assertTrue(xmppUser(first.userid));
		ViewGroup settings = tab(R.id.main_tab_setting);
		settings.findViewById(R.id.setting_exit_button).performClick();
		idle();
		android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		await("logged out", () -> DB_CommonData.getLoginInfo(app) == null && !XmppManager.getInstance().getConnection().isConnected());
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

	@Test
	public void findUserAndFollow() throws Exception {
		ApiState.User me = user("finder1"), anchor = user("target1");
		org.jivesoftware.smack.XMPPConnection target = new org.jivesoftware.smack.XMPPConnection(
				new org.jivesoftware.smack.ConnectionConfiguration("im.example", 5222));
		target.connect();
		target.login(anchor.userid, "target1");
		org.jivesoftware.smack.PacketCollector notices = target.createPacketCollector(
				new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
		LoginEntity e = new LoginEntity();
		e.userid = me.userid;
		e.password = "finder1";
		new LoginService().saveOrUpdateLoginInfo(e);
		com.pritero.showvideo.function.logic.RqLogic.getInstance().sendLogin(app, me.userid, "finder1");
		tab(R.id.main_tab_liveroom).findViewById(R.id.rightBtn).performClick();
		Activity find = next();
		assertEquals(FindUserActivity.class, find.getClass());
		type(find, R.id.finduser_editText, anchor.userid);
		click(find, R.id.rightBtn);
		await("profile opened", find::isFinishing);
		Activity profile = next();
		assertEquals(MainMyInfoActivity.class, profile.getClass());
		FriendInfoEntity saved = new FriendInfoService().getFriendInfo(anchor.userid);
		assertNotNull(saved);
		await("profile shown", () -> texts(profile.getWindow().getDecorView(), new ArrayList<String>()).contains(anchor.username));
		click(profile, R.id.add_attention_layout);
		await("followed", () -> me.follows.contains(anchor.userid));
		org.jivesoftware.smack.packet.Message notice = (org.jivesoftware.smack.packet.Message) notices.nextResult(10000);
		assertTrue(notice.getFrom().startsWith(me.userid + "@") && notice.getBody().contains(me.username));
		target.disconnect();
		click(profile, R.id.add_attention_layout);
		await("unfollowed", () -> !me.follows.contains(anchor.userid));
	}
}
