/*
 * Drives the profile, password, phone and feedback screens with input that breaks one rule at a
 * time, and checks the toast each refusal shows. Every test logs in as user 100003 against freshly
 * reset server data. After each refused step, the test reads the server's own state to prove that
 * no request changed anything. Where input passes the screen's own checks, the test waits for the
 * server's refusal toast and for the progress dialog to close before it reads that state.
 */
package cn.ym.test.profile;

import static cn.ym.test.profile.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvideo.activity.FeedbackActivity;
import com.pritero.showvideo.activity.ModifyPasswordActivity;
import com.pritero.showvideo.activity.UserinfoModifyActivity;
import com.pritero.showvideo.activity.UyiCheckPhoneActivity;
import com.pritero.showvideo.activity.UyiResetPassWordActivity;
import com.pritero.showvideo.activity.UyiSmsCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.ym.R;
import cn.ym.stub.api.ApiState;

/** the checks of the profile and account screens, and the server's refusals they show */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
	/**
	 * Server data, reset before each test and read at the end of a test to show that the refused
	 * actions left it unchanged.
	 */
	ApiState s;

	@Before
	public void setUp() throws Exception {
		// Fresh data comes first, because login copies the user's info from this state into the
		// stored login.
		s = server();
		login(s, "100003");
	}

	@After
	public void tearDown() throws Exception {
		// Resets the server again so the next test class does not inherit users this class
		// changed.
		cleanUp();
	}

	/**
	 * Reads the latest toast without waiting, so it only fits checks that the screen makes
	 * synchronously inside the click handler, before any request goes out.
	 */
	private void refused(android.app.Activity a, int button, int message) {
		click(a, button);
		assertEquals(str(message), toast());
	}

	@Test
	public void profileNeedsANicknameOfTwoPlainCharsAnAgeOneToHundredAndAnAddress() throws Exception {
		// The fields are filled in rule order, and each refusal leaves the earlier, now valid
		// values in place for the next check.
		UserinfoModifyActivity edit = start(UserinfoModifyActivity.class);
		// One character is below the two-character minimum.
		type(edit, R.id.userinfo_nickname_edittext, "甜");
		refused(edit, R.id.rightBtn, R.string.userinfo_res_nickname_moretwo);
		// Two characters that pass the length rule, but with angle brackets, which the
		// special-character check refuses.
		type(edit, R.id.userinfo_nickname_edittext, "甜<甜>");
		refused(edit, R.id.rightBtn, R.string.reg_check_nickname_special);
		type(edit, R.id.userinfo_nickname_edittext, "甜甜酱");
		// 101 is one above the 1 to 100 range.
		type(edit, R.id.userinfo_age_textview, "101");
		refused(edit, R.id.rightBtn, R.string.userinfo_res_age_error);
		// The placeholder text that an unset age shows counts as no age at all.
		type(edit, R.id.userinfo_age_textview, str(R.string.userinfo_res_unwrite));
		refused(edit, R.id.rightBtn, R.string.userinfo_res_unwrite_age);
		type(edit, R.id.userinfo_age_textview, "30");
		// The same placeholder text in the address field counts as no address.
		type(edit, R.id.userinfo_address_textview, str(R.string.userinfo_res_unwrite));
		refused(edit, R.id.rightBtn, R.string.userinfo_res_unwrite_address);
		// The nickname is still the seeded one, so none of the refused saves reached the server.
		assertEquals("甜甜", s.users.get("100003").username);
	}

	@Test
	public void newPasswordMustMatchAndHaveSixCharsAndAWrongOldOneIsRefused() throws Exception {
		ModifyPasswordActivity m = start(ModifyPasswordActivity.class);
		// With every field empty, the old password is the first thing checked.
		refused(m, R.id.rightBtn, R.string.system_setting_res_oldpassword);
		type(m, R.id.oldpassword_editText, "wrong1");
		type(m, R.id.newspassword_editText, "abc123");
		// Both new entries have six characters but differ, so the mismatch rule is what fires.
		type(m, R.id.renewspassword_editText, "abc124");
		refused(m, R.id.rightBtn, R.string.system_setting_res_passworddiffence);
		type(m, R.id.newspassword_editText, "abc12");
		// They match but have five characters, one short of six.
		type(m, R.id.renewspassword_editText, "abc12");
		refused(m, R.id.rightBtn, R.string.system_setting_res_newpassword_moresix);
		type(m, R.id.newspassword_editText, "abc123");
		type(m, R.id.renewspassword_editText, "abc123");
		// This passes every local check, so the wrong old password "wrong1" is only refused by the
		// server's reply.
		click(m, R.id.rightBtn);
		// Waits for the reply's toast, because it arrives asynchronously and cannot be read
		// through toast() right after the click.
		toast("原密码错误");
		// Waits for the progress dialog to close, so the password check below runs after the
		// request has finished.
		until(Ui::idleScreen);
		// The seeded password is unchanged.
		assertEquals("anchor3", s.users.get("100003").password);
	}

	@Test
	public void phoneCodeAndResetPasswordChecks() throws Exception {
		// The "type" extra "2" selects the flow that checks whether the phone is already bound to
		// an account.
		UyiCheckPhoneActivity check = start(UyiCheckPhoneActivity.class, new Intent().putExtra("type", "2"));
		refused(check, R.id.nextstep_btn, R.string.system_setting_input_phonenumber);
		// Ten digits, one short of a mobile number, which is refused as malformed.
		type(check, R.id.phonenumber_edittext, "1391234567");
		refused(check, R.id.nextstep_btn, R.string.system_setting_input_errorphonenumber);
		type(check, R.id.phonenumber_edittext, "13912345678");
		// Eleven digits pass the local checks, and the server answers that no account has this
		// number.
		click(check, R.id.nextstep_btn);
		toast("该手机号未绑定任何账号"); // no account has this phone
		// No code was sent, because the lookup failed first.
		assertTrue(s.sms.isEmpty());

		// Started directly with the extras the phone screen would pass, so the empty-code rule can
		// be checked without a real code.
		UyiSmsCodeActivity sms = start(UyiSmsCodeActivity.class,
				new Intent().putExtra("phonenumber", "13912345678").putExtra("type", "2"));
		refused(sms, R.id.nextstep_btn, R.string.system_setting_input_smscode);

		UyiResetPassWordActivity reset = start(UyiResetPassWordActivity.class, new Intent()
				.putExtra("userid", "100003").putExtra("phonenumber", "13912345678").putExtra("smscode", "123456"));
		// Five characters is too short, and the message named "exceedlength" covers that case too.
		type(reset, R.id.password_edittext, "abc12");
		refused(reset, R.id.submit_btn, R.string.reg_check_pwd_exceedlength);
		// Eleven characters gives the same message, so both length bounds share one text.
		type(reset, R.id.password_edittext, "abc12345678");
		refused(reset, R.id.submit_btn, R.string.reg_check_pwd_exceedlength);
		// Seven characters is in range, but the underscore breaks the character rule.
		type(reset, R.id.password_edittext, "abc_123");
		refused(reset, R.id.submit_btn, R.string.reg_check_pwd);
		type(reset, R.id.password_edittext, "abc123");
		click(reset, R.id.submit_btn);
		toast("验证码无效，请重新获取"); // no code was sent: refused, and the spinner closes
		until(Ui::idleScreen);
		assertEquals("anchor3", s.users.get("100003").password);

		// binding needs a login
		new LoginService().deleteAll();
		// With the stored login deleted, the binding flow (type "1") shows the login prompt and
		// closes itself.
		UyiCheckPhoneActivity bind = start(UyiCheckPhoneActivity.class, new Intent().putExtra("type", "1"));
		toast(str(R.string.dialog_login));
		assertTrue(bind.isFinishing());
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		FeedbackActivity f = start(FeedbackActivity.class);
		// Whitespace alone counts as empty, so the text is trimmed before the emptiness check.
		type(f, R.id.edit_submit_opinions, "   ");
		refused(f, R.id.rightBtn, R.string.system_setting_suggestion_null);
		// Nothing was recorded as received feedback.
		assertTrue(s.feedback.isEmpty());
	}
}
