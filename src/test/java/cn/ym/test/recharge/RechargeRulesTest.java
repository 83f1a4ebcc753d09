/*
 * Checks that the recharge, points mall and game coin screens refuse bad input before any exchange
 * happens, and that refused server or plug-in answers show a failure. The user is 100003 with 200
 * gold, 600 points and no game beans, and each test ends by checking that these balances or the
 * order list are unchanged. The card test registers a valid card and then submits a wrong
 * password; the plug-in test runs the pay plug-in's activity by hand and passes its result back to
 * the pay screen.
 */
package cn.ym.test.recharge;

import static cn.ym.test.profile.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvideo.activity.AliPayActivity;
import com.pritero.showvideo.activity.IntegralMallActivity;
import com.pritero.showvideo.activity.ShenZhouFuPayActivity;
import com.pritero.showvideo.activity.UyiGameCoinChangeActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.ym.R;
import cn.ym.stub.api.ApiState;
import cn.ym.stub.api.PayApi;

/** the checks the recharge screens make before a request, and their refused answers */
@RunWith(RobolectricTestRunner.class)
public class RechargeRulesTest {
	/**
	 * Server data, read at the end of each test to show that balances and orders are unchanged.
	 */
	ApiState s;

	@Before
	public void setUp() throws Exception {
		s = server();
		login(s, "100003"); // 200 gold, 600 points, no game beans
	}

	@After
	public void unpaid() throws Exception {
		cleanUp();
		PayActivity.setPaidForTest(null);
	}

	@Test
	public void cardNeedsNumberPasswordAndAmountAndAWrongPasswordIsNamed() throws Exception {
		ShenZhouFuPayActivity card = start(ShenZhouFuPayActivity.class);
		// Card number, then card password, then amount: each click reports only the first missing
		// field.
		click(card, R.id.reg_submit);
		assertEquals(str(R.string.recharge_res_shenzhoufupaystyle_cardnumber), toast());
		type(card, R.id.cardnumber_edittext, "13800001111");
		click(card, R.id.reg_submit);
		assertEquals(str(R.string.recharge_res_shenzhoufupaystyle_cardpassword), toast());
		type(card, R.id.cardpassword_edittext, "1111");
		click(card, R.id.reg_submit);
		assertEquals(str(R.string.recharge_res_shenzhoufupaystyle_selectrechagevalue), toast());
		// All three refusals happened before any confirmation or progress dialog.
		assertNull(ShadowDialog.getLatestDialog());

		// The server knows this card with password 9876 and value 10, so the typed password 1111
		// is refused by the server and not by the screen.
		PayApi.validCard(s, "13800001111", "9876", 10);
		click(card, R.id.ten_pay_btn);
		click(card, R.id.reg_submit);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast(str(R.string.recharge_res_shenzhoufupaystyle_codepasswordfail));
		// The balance still holds the seeded 200 gold.
		assertEquals(200, s.users.get("100003").myGold);
	}

	@Test
	public void rechargeNeedsAnAmountAndALoginAndARefusedUnionPayIsAFailure() throws Exception {
		// paytype "3" selects the plug-in payment on this screen.
		AliPayActivity pay = start(AliPayActivity.class, new Intent().putExtra("paytype", "3"));
		click(pay, R.id.reg_submit);
		assertEquals(str(R.string.recharge_res_shenzhoufupaystyle_selectrechagevalue), toast());

		// the pay backend knows no such transaction: the plug-in answers "fail"
		PayActivity.setPaidForTest(PayApi.UNIONPAY_BACKEND);
		// Launches the plug-in for an order number that the backend does not know.
		UPPayAssistEx.startPayByJAR(pay, PayActivity.class, null, null, "NO-SUCH-ORDER", "00");
		Intent bogus = shadowOf(pay).getNextStartedActivityForResult().intent;
		// The plug-in's activity is run by hand from the captured intent and finishes on its own.
		PayActivity up = Robolectric.buildActivity(PayActivity.class, bogus).setup().get();
		until(up::isFinishing);
		// Its result code and data are handed back as if the plug-in had returned, so the pay
		// screen handles the answer.
		shadowOf(pay).receiveResult(bogus, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		assertEquals(str(R.string.recharge_res_trade_fail), toast());

		new LoginService().deleteAll();
		// Without a stored login, a chosen amount is refused at submit time with the login
		// message.
		AliPayActivity guest = start(AliPayActivity.class, new Intent().putExtra("paytype", "1"));
		click(guest, R.id.ten_pay_btn);
		click(guest, R.id.reg_submit);
		assertEquals(str(R.string.userinfo_res_unlogin), toast());
		// No order was created for the guest.
		assertTrue(s.orders.isEmpty());
	}

	@Test
	public void pointsMallRefusesATierAboveTheBalanceBeforeAsking() throws Exception {
		IntegralMallActivity mall = start(IntegralMallActivity.class);
		// Either discount text shows that the screen's info reply has arrived, so the click below
		// sees the loaded balance.
		until(() -> text(mall, R.id.integral_discount_textview).equals(str(R.string.integral_res_undiscount))
				|| text(mall, R.id.integral_discount_textview).endsWith(str(R.string.integral_res_zerodiscount)));
		click(mall, R.id.exchange_gold1000_layout); // 1000 points, 600 held
		assertEquals(str(R.string.integral_res_not_enough), toast());
		assertTrue(dialog() instanceof ProgressDialog); // 10030's, no exchange confirmation
		// The points balance still holds the seeded 600.
		assertEquals(600, s.users.get("100003").myIntegral);
	}

	@Test
	public void gameCoinAmountsAreHundredsWithinRangeAndBalance() throws Exception {
		UyiGameCoinChangeActivity game = start(UyiGameCoinChangeActivity.class);
		// Each pair is the input and the name of the expected message. 150 is not a multiple of
		// 100, 0 and 1000100 are out of range, 300 is more than the 200 gold held, and "1e3" is
		// not plain digits.
		String[][] cases = { { "", "userinfo_res_inputnumber" }, { "150", "userinfo_res_inputnumberhundred" },
				{ "0", "userinfo_res_betweenonetoone" }, { "1000100", "userinfo_res_betweenonetoone" },
				{ "300", "chatroom_res_notaccount" }, { "1e3", "userinfo_res_inputnumberstyle" } };
		for (String[] c : cases) {
			type(game, R.id.number_edittext, c[0]);
			click(game, R.id.nextstep_btn);
			// The message id is looked up by field name, and the input is used as the assertion
			// message so that a failure names the case.
			assertEquals(c[0], str(R.string.class.getField(c[1]).getInt(null)), toast());
		}
		// Switches the direction to beans to gold, and with no beans even the minimum of 100 is
		// refused.
		click(game, R.id.doutocoin_layout); // beans -> gold with no beans
		type(game, R.id.number_edittext, "100");
		click(game, R.id.nextstep_btn);
		assertEquals(str(R.string.chatroom_res_notaccount), toast());
		// The gold balance is unchanged after every refused case.
		assertEquals(200, s.users.get("100003").myGold);
	}
}
