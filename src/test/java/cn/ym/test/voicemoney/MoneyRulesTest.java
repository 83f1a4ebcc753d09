/*
 * Checks the rules the money screens rest on: exact card and password lengths per flag, submitting
 * with no network, the fast-recharge cutoff, and the error paths of sign-in, the recharge center
 * and the store. card starts the detail screen with only a flag. digits returns the first n
 * characters of a fixed 22-digit string, so n must be 22 or less.
 */
package cn.ym.test.voicemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import cn.ben.utils.BUtils;
import cn.ym.stub.voice.VoiceServer;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.ui.PropsActivity;
import cn.ym.voicefriend.ui.RechargeCenterActivity;
import cn.ym.voicefriend.ui.RechargeDetailActivity;
import cn.ym.voicefriend.ui.StoreActivity;

/** The checks and error paths the money jobs rest on. */
public class MoneyRulesTest extends VoiceTestBase {

	private RechargeDetailActivity card(int flag) {
		Intent i = new Intent(app, RechargeDetailActivity.class).putExtra("recharge_flag", flag);
		return start(RechargeDetailActivity.class, i);
	}

	/**
	 * For example, digits(17) is 12345678901234567, the card number that MoneyJobsTest pays with.
	 */
	private static String digits(int n) {
		return "1234567890123456789012".substring(0, n);
	}

	@Test
	public void cardAndPasswordMustHaveTheExactLengthsOfEachCard() throws Exception {
		// Row flag-1 holds the card length and then the password length: flag 1 wants 17 and 18,
		// flag 2 wants 15 and 19, and flag 3 wants 19 and 18.
		int[][] lengths = {{17, 18}, {15, 19}, {19, 18}};
		for (int flag = 1; flag <= 3; flag++) {
			int cardLen = lengths[flag - 1][0], pwdLen = lengths[flag - 1][1];
			RechargeDetailActivity a = card(flag);
			EditText cardInput = a.findViewById(R.id.recharge_detail_input1);
			EditText pwdInput = a.findViewById(R.id.recharge_detail_input2);
			// A card one digit short is rejected with 卡号必须为N位 set as the card field's error. Next,
			// a correct card with a password one digit short gets 密码必须为N位.
			cardInput.setText(digits(cardLen - 1));
			pwdInput.setText(digits(pwdLen));
			a.findViewById(R.id.nav_title_tv).performClick();
			assertEquals("卡号必须为" + cardLen + "位", cardInput.getError().toString());
			cardInput.setText(digits(cardLen));
			pwdInput.setText(digits(pwdLen - 1));
			a.findViewById(R.id.nav_title_tv).performClick();
			assertEquals("密码必须为" + pwdLen + "位", pwdInput.getError().toString());
			// the input caps match the lengths
			cardInput.setText(digits(cardLen + 2));
			// Typing cardLen+2 digits keeps only cardLen; for flag 1, 17 of the 19 typed remain.
			assertEquals(cardLen, cardInput.getText().length());
		}
		// After all these rejected submits, VoiceServer's requests hold no "54" entry.
		assertFalse(VoiceServer.requests().contains("54"));
	}

	@Test
	public void cardPayWithoutNetworkOnlyToasts() throws Exception {
		RechargeDetailActivity a = card(2);
		// The network is removed after start, so it is missing only at submit time. The flag 2
		// lengths 15 and 19 pass the form checks, and the press ends in a toast with no dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((EditText) a.findViewById(R.id.recharge_detail_input1)).setText(digits(15));
		((EditText) a.findViewById(R.id.recharge_detail_input2)).setText(digits(19));
		a.findViewById(R.id.nav_title_tv).performClick();
		waitToast(a.getString(R.string.unknown_network_error_hint));
		assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	@Test
	public void twoFastRechargesTurnFastRechargeOff() {
		UserManager um = UserManager.getInstance(app);
		// A count of 1 leaves fast recharge on and 2 turns it off. Each count is set before
		// PropsActivity is started again, and isFastRechargeEnabled is read after that start.
		BUtils.set(app, "fast_recharge_count", 1);
		start(PropsActivity.class, null);
		assertTrue(um.isFastRechargeEnabled());
		BUtils.set(app, "fast_recharge_count", 2);
		start(PropsActivity.class, null);
		assertFalse(um.isFastRechargeEnabled());
	}

	@Test
	public void signInServerErrorShowsSignFailed() throws Exception {
		// The failure is queued before the screen starts; clicking the sign-in row at position 2
		// then toasts sign_failed.
		VoiceServer.failNext(52, 1);
		PropsActivity a = start(PropsActivity.class, null);
		android.widget.ListView list = a.findViewById(android.R.id.list);
		list.performItemClick(null, 2, 2);
		waitToast(a.getString(R.string.sign_failed));
	}

	@Test
	public void rechargeCenterWithoutAmountCloses() {
		// Only recharge_type is passed. Without recharge_money, the center is already finishing
		// when start returns.
		assertTrue(start(RechargeCenterActivity.class, new Intent(app, RechargeCenterActivity.class)
				.putExtra("recharge_type", 1)).isFinishing());
	}

	@Test
	public void storeErrorShowsRetryTextThatReloads() throws Exception {
		// One failure is queued, so the first load shows data_not_found. Tapping empty_text loads
		// again, and this time 10 goods arrive.
		VoiceServer.failNext(53, 1);
		StoreActivity a = start(StoreActivity.class, null);
		final TextView empty = a.findViewById(R.id.empty_text);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.data_not_found), empty.getText().toString());
		empty.performClick();
		final android.widget.GridView grid = a.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		assertNotNull(grid.getAdapter().getItem(0));
	}
}
