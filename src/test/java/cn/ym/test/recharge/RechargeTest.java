package cn.ym.test.recharge;

import static cn.ym.test.profile.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alipay.android.app.sdk.AliPay;
import com.pritero.showvideo.activity.AliPayActivity;
import com.pritero.showvideo.activity.IntegralMallActivity;
import com.pritero.showvideo.activity.PayStyleActivity;
import com.pritero.showvideo.activity.ShenZhouFuPayActivity;
import com.pritero.showvideo.activity.ShenZhouFuPaySuccessActivity;
import com.pritero.showvideo.activity.UyiGameCoinChangeActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ym.R;
import cn.ym.stub.api.ApiState;
import cn.ym.stub.api.PayApi;

/** recharge by Alipay / UnionPay / phone card (unpaid unless the test pays), points mall, game beans */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	/**
	 * Server state for the current test: its orders and users maps are read directly to check what
	 * a payment or exchange changed on the server side.
	 */
	ApiState s;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test, so order counts and balances start from the seeded values every
		// time.
		s = server();
		login(s, "100003"); // 200 gold, 600 points
	}

	@After
	public void unpaid() throws Exception {
		cleanUp();
		AliPay.setPaidForTest(false);
		PayActivity.setPaidForTest(null);
	}

	/** PayStyle row -> AliPayActivity with that pay type, amount 10 yuan, submit */
	private AliPayActivity payScreen(int row, String amountButton) throws Exception {
		// The balance check confirms the login seeded 200 gold before any payment, which the later
		// sums build on.
		PayStyleActivity style = start(PayStyleActivity.class);
		assertEquals("200" + str(R.string.userinfo_res_bi), text(style, R.id.recharge_balance_textview));
		click(style, row);
		// Starts the pay screen with the exact intent the style screen fired, so the pay type
		// picked by the row travels in its extras.
		AliPayActivity pay = start(AliPayActivity.class, next(style, AliPayActivity.class));
		// Any amount other than "10" selects the fifty button, so callers pass only "10" or "50".
		click(pay, amountButton.equals("10") ? R.id.ten_pay_btn : R.id.fifty_pay_btn);
		// The amount button fills the amount field, which is what submit reads.
		assertEquals(amountButton, text(pay, R.id.put_balance_edittext));
		return pay;
	}

	@Test
	public void alipayStaysUnpaidUntilTheTestPaysThenTheBalanceRefreshes() throws Exception {
		// Ten yuan through the Alipay row.
		AliPayActivity pay = payScreen(R.id.alipaystyle_layout, "10");
		click(pay, R.id.reg_submit);
		// Waits until the server has recorded exactly one order and the screen has no work left,
		// so the unpaid state below is final rather than in flight.
		until(() -> s.orders.size() == 1 && idleScreen());
		ApiState.Order order = s.orders.values().iterator().next();
		assertFalse(order.paid);
		assertEquals(10, order.yuan);
		// An unpaid answer leaves the screen open and the stored gold at 200.
		assertFalse(pay.isFinishing());
		assertEquals("200", stored().myGold);

		// The second submit goes through the paid path and creates its own payment answer.
		AliPay.setPaidForTest(true);
		click(pay, R.id.reg_submit);
		toast(str(R.string.recharge_res_trade_success));
		assertTrue(pay.isFinishing());
		// 10 yuan became 1000 gold: 200 + 1000 = 1200, both in the local copy and on the server.
		assertEquals("1200", stored().myGold);
		assertEquals(1200, s.users.get("100003").myGold);
	}

	/** runs the UnionPay screen the app started and hands its answer back */
	private void unionPay(AliPayActivity pay) throws Exception {
		// Takes the intent the pay screen started for a result; the UnionPay activity is then run
		// by hand since Robolectric does not launch it.
		Intent started = nextForResult(pay, PayActivity.class);
		PayActivity up = Robolectric.buildActivity(PayActivity.class, started).setup().get();
		until(up::isFinishing);
		// Hands the result code and data back to the pay screen as the platform would, which
		// triggers its cancel or success handling.
		shadowOf(pay).receiveResult(started, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
	}

	@Test
	public void unionPayCancelsUntilTheTestPays() throws Exception {
		// Fifty yuan through the UnionPay row.
		AliPayActivity pay = payScreen(R.id.unionpaystyle_layout, "50");
		click(pay, R.id.reg_submit);
		unionPay(pay);
		assertEquals(str(R.string.recharge_res_trade_cancel), toast());
		assertEquals(200, s.users.get("100003").myGold);

		PayActivity.setPaidForTest(PayApi.UNIONPAY_BACKEND);
		click(pay, R.id.reg_submit);
		unionPay(pay);
		toast(str(R.string.recharge_res_trade_success));
		// 50 yuan gave 5000 gold: 200 + 5000 = 5200.
		assertEquals("5200", stored().myGold);
	}

	/**
	 * Presses the positive button of the dialog currently showing, the confirmation each card or
	 * exchange submit asks for.
	 */
	private void confirm() {
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void phoneCardIsRefusedUnlessValidThenTheReceiptRefreshesTheBalance() throws Exception {
		ShenZhouFuPayActivity card = start(ShenZhouFuPayActivity.class);
		// The card number and password are not yet known to the server, so the first submit is
		// refused.
		type(card, R.id.cardnumber_edittext, "13800001111");
		type(card, R.id.cardpassword_edittext, "9876");
		click(card, R.id.twenty_pay_btn);
		click(card, R.id.reg_submit);
		confirm();
		toast(str(R.string.recharge_res_shenzhoufupaystyle_fail));
		// The refused attempt still left one order on the server, marked unpaid.
		assertFalse(s.orders.values().iterator().next().paid);

		// Registers this number and password as a valid card worth 20, so the same input now pays.
		PayApi.validCard(s, "13800001111", "9876", 20);
		// The face value is picked again before the second submit.
		click(card, R.id.twenty_pay_btn);
		click(card, R.id.reg_submit);
		confirm();
		// A paid card opens the receipt screen for a result; its "coin" extra is 20 × 100 = 2000
		// and the server gold is 200 + 2000 = 2200.
		Intent receipt = nextForResult(card, ShenZhouFuPaySuccessActivity.class);
		assertEquals("2000", receipt.getStringExtra("coin"));
		assertEquals(2200, s.users.get("100003").myGold);

		Activity success = start(ShenZhouFuPaySuccessActivity.class, receipt);
		assertEquals(receipt.getStringExtra("orderid"), text(success, R.id.orderid_textview));
		// The receipt screen refreshes the stored balance asynchronously, hence the wait instead
		// of an assert.
		until(() -> "2200".equals(stored().myGold));
		// Its submit button only closes the receipt.
		click(success, R.id.reg_submit);
		assertTrue(success.isFinishing());
	}

	@Test
	public void pointsMallExchangesATierAtTheTalentDiscount() throws Exception {
		// Both fields are edited on the server record before logging in again below, so the
		// session starts from these values.
		s.users.get("100003").consumeIntegral = 102000; // talent level 8: 9折
		s.users.get("100003").myIntegral = 1200;
		login(s, "100003");
		IntegralMallActivity mall = start(IntegralMallActivity.class);
		// Waits for the discount fetched for the talent level to reach the screen before reading
		// prices.
		until(() -> text(mall, R.id.integral_discount_textview).equals("9.0" + str(R.string.integral_res_zerodiscount)));
		// The 100-gold tier costs 100 points at full price, 9.0 discount gives 90.
		assertEquals("90" + str(R.string.integral_res_integral), text(mall, R.id.integral_current_oneprice_textview));
		click(mall, R.id.exchange_gold100_layout);
		confirm();
		toast("成功兑换100优币");
		// 1200 − 90 = 1110 points left, and gold 200 + 100 = 300 on the server.
		assertEquals("1110" + str(R.string.userinfo_res_jifen), text(mall, R.id.integral_balance_textview));
		assertEquals(300, s.users.get("100003").myGold);
		assertEquals(1110, s.users.get("100003").myIntegral);
		// Closes the success dialog so the next click opens a fresh confirmation.
		dialog().dismiss();
		click(mall, R.id.exchange_gold100_layout); // asked again, then left with the back key
		// Cancel acts like the back key: no exchange happens, and the looper is drained so the
		// dialog is gone before the next click.
		dialog().cancel();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the next tier's confirmation names its own amounts
		click(mall, R.id.exchange_gold1000_layout);
		// The 1000-gold tier names 1000 gold for 900 points, the same discount applied to a tier
		// ten times larger.
		assertEquals(str(R.string.integral_res_exchangetip, "1000", "900"), shadowOf((AlertDialog) dialog()).getMessage().toString());
	}

	@Test
	public void goldAndGameBeansChangeBothWays() throws Exception {
		// Converts the whole 200 gold to game beans, then converts 100 beans back.
		UyiGameCoinChangeActivity game = start(UyiGameCoinChangeActivity.class);
		type(game, R.id.number_edittext, "200");
		click(game, R.id.nextstep_btn);
		toast(str(R.string.recharge_res_trade_success));
		// All 200 gold became 200 beans one to one, leaving 0.
		assertEquals("0", stored().myGold);
		assertEquals("200" + str(R.string.userinfo_res_bean), text(game, R.id.recharge_gamebean_textview));

		// Switches the direction to beans into gold before the second conversion.
		click(game, R.id.doutocoin_layout);
		type(game, R.id.number_edittext, "100");
		click(game, R.id.nextstep_btn);
		// 100 beans back gives 100 gold and leaves 100 beans, both locally and on the server.
		until(() -> "100".equals(stored().myGold));
		assertEquals("100", stored().myGameBean);
		assertEquals(100, s.users.get("100003").myGameBean);
	}
}
