package cn.ym.test.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.ym.R;
import cn.ym.stub.api.ApiServer;
import cn.ym.stub.api.ApiState;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.LoginActivity;
import com.pritero.showvideo.activity.RegActivity;
import com.pritero.showvideo.function.logic.RqLogic;
import com.pritero.showvideo.http.entity.RegRq;
import com.pritero.showvideo.http.entity.SetPassRq;
import com.pritero.showvideo.http.entity.SetPassRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;

/** the rules the account jobs rest on */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountBase {

	@Test
	public void requestBodyCarriesItsJsonWithUtf16LengthAndTail() throws Exception {
		RegRq rq = new RegRq();
		// Includes a character outside the Basic Multilingual Plane, which takes two UTF-16 chars,
		// and a slash, which URL encoding changes.
		rq.username = "小明😀/x";
		rq.userpass = "abc123";
		String method = rq.getMap().get("method");
		// A round trip through URL encoding, as the body travels over HTTP, must give back the
		// same string.
		String sent = URLDecoder.decode(URLEncoder.encode(method, "UTF-8"), "UTF-8");
		assertEquals("01HB", sent.substring(0, 4));
		// ApiServer.payloadJson extracts the JSON part, which must carry the username unchanged.
		JSONObject json = new JSONObject(ApiServer.payloadJson(sent));
		assertEquals("小明😀/x", json.getString("username"));
		// A field the request never set must not appear in the JSON.
		assertFalse(json.has("imsi"));
		// The fifth char is a digit giving the length of what follows the last '}': a '3' there
		// means exactly three chars trail.
		assertEquals(sent.charAt(4) - '0', sent.length() - sent.lastIndexOf('}') - 1);
	}

	@Test
	public void registerChecksAndDuplicateNickname() throws Exception {
		ApiState.User taken = user("taken1");
		Activity reg = start(RegActivity.class, new Intent()).get();
		// as a user goes: no sex chosen yet, then a sex, then each field wrong in turn
		String[][] cases = { { "小王", "abc123", "" }, { "a", "abc123", "boy" }, { "小王", "abc", "" }, { "小王", "abc12_", "" },
				{ "小王", "abc123", "untick" } };
		// messages[i] is the toast expected for cases[i]; taps carry over between rows, so the sex
		// chosen in row 2 still holds in the later rows.
		int[] messages = { R.string.reg_check_sex_empty, R.string.reg_check_nickname_exceedlength,
				R.string.reg_check_pwd_exceedlength, R.string.reg_check_pwd, R.string.reg_check_agree };
		for (int i = 0; i < cases.length; i++) {
			type(reg, R.id.reg_nickname, cases[i][0]);
			type(reg, R.id.reg_password, cases[i][1]);
			if (!cases[i][2].isEmpty()) {
				click(reg, "boy".equals(cases[i][2]) ? R.id.btn_sex_boy : R.id.reg_agree_btn);
			}
			click(reg, R.id.reg_submit);
			assertEquals(reg.getString(messages[i]), toast());
		}
		int users = state.users.size();
		// Taps agree again, undoing the tap made by the last case.
		click(reg, R.id.reg_agree_btn);
		type(reg, R.id.reg_nickname, taken.username);
		type(reg, R.id.reg_password, "abc123");
		click(reg, R.id.reg_submit);
		await("refused", () -> "该昵称已被使用".equals(toast()));
		assertEquals(users, state.users.size());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefusedByHttpAndByXmpp() throws Exception {
		ApiState.User u = user("right1");
		Activity login = start(LoginActivity.class, new Intent()).get();
		type(login, R.id.login_userid, u.userid);
		type(login, R.id.login_password, "wrong1");
		click(login, R.id.user_login);
		await("refused", () -> "账号或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// A refused login stores nothing.
		assertNull(DB_CommonData.getLoginInfo(app));
		// sendLogin goes to XMPP directly with the wrong password and must return the app's
		// error_pwd text.
		assertEquals(app.getString(R.string.error_pwd), RqLogic.getInstance().sendLogin(app, u.userid, "wrong1"));
	}

	@Test
	public void bannedDeviceExitsAtLogin() throws Exception {
		ApiState.User u = user("banned1");
		state.bannedDevices.add(LocalInformation.getUdid(app));
		try {
			Activity login = start(LoginActivity.class, new Intent()).get();
			type(login, R.id.login_userid, u.userid);
			type(login, R.id.login_password, "banned1");
			click(login, R.id.user_login);
			await("ban toast", () -> "设备无法使用!!!".equals(toast()));
			// Drains every intent started so far, so the next one read was started after the ban.
			while (shadowOf(app).getNextStartedActivity() != null) {
				// intents before the ban (the app's signature check also goes home)
			}
			await("exit", () -> {
				Intent i = shadowOf(app).getNextStartedActivity();
				// The exit shows up as a started intent with the home category.
				return i != null && i.hasCategory(Intent.CATEGORY_HOME);
			});
			assertNull(DB_CommonData.getLoginInfo(app));
		} finally {
			state.bannedDevices.clear();
		}
	}

	@Test
	public void passwordChangeAlsoChangesTheXmppPassword() throws Exception {
		ApiState.User u = user("old111");
		Bundle[] reply = new Bundle[1];
		SetPassRq rq = new SetPassRq();
		rq.userid = u.userid;
		rq.oldpass = "old111";
		rq.newpass = "new222";
		// Sends request 1006 through the app's HttpMessage; the handler stores the reply Bundle in
		// reply[0] on the main looper, which await() keeps running.
		new HttpMessage(new Handler(Looper.getMainLooper(), m -> { reply[0] = m.getData(); return true; }), 1006, rq);
		await("reply", () -> reply[0] != null);
		assertEquals("1", ((SetPassRs) reply[0].getParcelable("result")).result);
		XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("im.example", 5222));
		c.connect();
		// A fresh client logging in with the new password proves the XMPP account changed as well.
		c.login(u.userid, "new222");
		assertTrue(c.isAuthenticated());
		c.disconnect();
	}
}
