/*
 * Tests the password-change, phone-binding and password-reset screens against the HTTP stub and
 * the XMPP server, using the Ui helpers to start screens, type, click and wait. Each test starts
 * logged in as 100003 with a known XMPP password, and tearDown restores that password so the next
 * login works. xmppLogin checks on the server which password is actually accepted.
 */
package cn.ym.test.profile;

import static cn.ym.test.profile.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Handler;

import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvideo.activity.ModifyPasswordActivity;
import com.pritero.showvideo.activity.UyiBindingPhoneSuccessActivity;
import com.pritero.showvideo.activity.UyiCheckPhoneActivity;
import com.pritero.showvideo.activity.UyiResetPassWordActivity;
import com.pritero.showvideo.activity.UyiSmsCodeActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.ym.R;
import cn.ym.stub.api.ApiState;

/** change password, bind a phone, reset a forgotten password (the XMPP login follows) */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
	ApiState s;

	@Before
	public void setUp() throws Exception {
		s = server();
		// Sets the XMPP password to the known value before the app logs in with it.
		ApiState.xmppPassword("100003", "anchor3");
		login(s, "100003");
	}

	@After
	public void tearDown() throws Exception {
		cleanUp();
		ApiState.xmppPassword("100003", "anchor3"); // prosody keeps the starting password too
	}

	/** logs in to prosody as a plain client; false if the password is refused */
	static boolean xmppLogin(String user, String password) throws Exception {
		XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("im.example", 5222));
		c.connect();
		try {
			// A refused login throws XMPPException and is reported as false; finally disconnects
			// in both cases.
			c.login(user, password);
			return c.isAuthenticated();
		} catch (XMPPException e) {
			return false;
		} finally {
			c.disconnect();
		}
	}

	@Test
	public void changedPasswordIsStoredAndTheNextXmppLoginUsesIt() throws Exception {
		ModifyPasswordActivity m = start(ModifyPasswordActivity.class);
		type(m, R.id.oldpassword_editText, "anchor3");
		type(m, R.id.newspassword_editText, "newpass1");
		type(m, R.id.renewspassword_editText, "newpass1");
		click(m, R.id.rightBtn);
		toast(str(R.string.userinfo_upload_pic_ok));
		assertTrue(m.isFinishing());
		assertTrue(idleScreen());
		assertEquals("newpass1", stored().password);
		// The new password is accepted and the old one refused.
		assertTrue(xmppLogin("100003", "newpass1"));
		assertTrue(!xmppLogin("100003", "anchor3"));
	}

	/** CheckPhone (type) -> the SMS-code screen it starts */
	private UyiSmsCodeActivity askCode(String type, String phone) throws Exception {
		UyiCheckPhoneActivity check = start(UyiCheckPhoneActivity.class, new Intent().putExtra("type", type));
		type(check, R.id.phonenumber_edittext, phone);
		click(check, R.id.nextstep_btn);
		// nextForResult takes the SMS-code screen that the check screen started for a result.
		return start(UyiSmsCodeActivity.class, nextForResult(check, UyiSmsCodeActivity.class));
	}

	private String code() {
		// Returns the code of the first entry in the stub's sms map.
		return s.sms.values().iterator().next().code;
	}

	@Test
	public void bindPhoneWithResentCodeThenResetForgottenPassword() throws Exception {
		UyiSmsCodeActivity sms = askCode("1", "13912345678");
		String first = code();
		// the countdown ends: the label becomes the resend button, which sends a new code
		Handler h = ReflectionHelpers.getField(sms, "mHandler");
		// Posting 60 ticks of message 1 runs the countdown to its end without waiting in real
		// time.
		for (int i = 0; i < 60; i++) {
			h.sendEmptyMessage(1);
		}
		// The finished label is compared with the first four characters of the resend string
		// formatted with 0.
		until(() -> text(sms, R.id.time_textview).equals(str(R.string.system_setting_res_regetsms, 0).substring(0, 4)));
		click(sms, R.id.time_textview);
		String resend = text(sms, R.id.time_textview);
		// The resend made a new code, and the label counts down again after the resend text.
		until(() -> !code().equals(first) && text(sms, R.id.time_textview).startsWith(resend + "(")); // counting again
		// The first code is no longer accepted once a new one has been sent.
		type(sms, R.id.phonenumber_edittext, first);
		click(sms, R.id.nextstep_btn);
		toast("验证码错误");
		type(sms, R.id.phonenumber_edittext, code());
		click(sms, R.id.nextstep_btn);
		toast(str(R.string.system_setting_bingdingphonesuccess));
		Intent bound = next(sms, UyiBindingPhoneSuccessActivity.class);
		UyiBindingPhoneSuccessActivity done = start(UyiBindingPhoneSuccessActivity.class, bound);
		// The bound number is shown as its first three digits, five stars and its last three
		// digits.
		assertEquals("139*****678", text(done, R.id.phonenumber_textview));
		until(() -> "13912345678".equals(stored().isbangemail));

		// logged out, the password is forgotten: phone -> code -> new password -> XMPP login -> stored login
		new LoginService().deleteAll();
		UyiSmsCodeActivity sms2 = askCode("2", "13912345678");
		type(sms2, R.id.phonenumber_edittext, code());
		click(sms2, R.id.nextstep_btn);
		until(() -> sms2.isFinishing());
		Intent reset = next(sms2, UyiResetPassWordActivity.class);
		assertEquals("100003", reset.getStringExtra("userid"));
		UyiResetPassWordActivity r = start(UyiResetPassWordActivity.class, reset);
		assertEquals("重置密码", text(r, R.id.topTitle));
		type(r, R.id.password_edittext, "reset123");
		click(r, R.id.submit_btn);
		toast(str(R.string.system_setting_res_resetpasswordsuccess));
		assertEquals("reset123", stored().password);
		// The stub holds the new password as well as the local login row.
		assertEquals("reset123", s.users.get("100003").password);
		if (!xmppLogin("100003", "reset123")) {
			fail("prosody refuses the new password");
		}
	}
}
