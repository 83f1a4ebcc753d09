/*
 * Drives the props, recharge, store, share, sign-in, lottery, kept and invite screens, with one
 * test per job. Each test starts an activity, acts on its views, then checks the toasts, the
 * intent returned by next and the rows or fields in state. The two static helpers are shared by
 * every test: click fires a list's item listener for a position, and find searches a view tree for
 * the first view of a type, which is how a ListView inside a pager is reached. Screens reached by
 * a click are checked through the extras on their intent; screens that need extras are started
 * directly with a hand-built intent.
 */
package cn.ym.test.voicemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.ben.utils.BUtils;
import cn.ym.stub.voice.MoneyApi;
import cn.ym.stub.voice.VoiceServer;
import cn.ym.stub.voice.VoiceState;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.payment.RechargeRequester;
import cn.ym.voicefriend.ui.ChooseFriendsActivity;
import cn.ym.voicefriend.ui.InviteFriendActivity;
import cn.ym.voicefriend.ui.KeptActivity;
import cn.ym.voicefriend.ui.LotteryActivity;
import cn.ym.voicefriend.ui.PropsActivity;
import cn.ym.voicefriend.ui.RechargeActivity;
import cn.ym.voicefriend.ui.RechargeCenterActivity;
import cn.ym.voicefriend.ui.RechargeDetailActivity;
import cn.ym.voicefriend.ui.RechargeListActivity;
import cn.ym.voicefriend.ui.ShareActivity;
import cn.ym.voicefriend.ui.SigninActivity;
import cn.ym.voicefriend.ui.StoreActivity;

/** One test per job of the props, recharge, store and remaining voice screens. */
public class MoneyJobsTest extends VoiceTestBase {

	/**
	 * Passes a null view and uses the position as both position and id. A listener that reads the
	 * position or id sees the right row, but one that reads the view argument gets null.
	 */
	static void click(AbsListView list, int position) {
		list.performItemClick(null, position, position);
	}

	/**
	 * Returns root itself when it matches. Otherwise it searches the children in order,
	 * depth-first, and returns the earliest match in view order, or null when nothing matches. A
	 * leaf view that does not match also yields null.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T t = find(((ViewGroup) root).getChildAt(i), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	public void propsSignsInOnceAndOpensRechargeAndStore() throws Exception {
		// The props list has three rows: position 2 signs in, 0 opens recharge and 1 opens the
		// store, as the clicks below check.
		PropsActivity a = start(PropsActivity.class, null);
		ListView list = a.findViewById(android.R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		click(list, 2);
		waitToast(a.getString(R.string.sign_success));
		// A sign-in is kept in state.signIns as the account, "@", and today. A second click on the
		// same day is therefore answered with already_sign.
		assertTrue(state.signIns.contains(me.account + "@" + VoiceState.today()));
		click(list, 2);
		waitToast(a.getString(R.string.already_sign));
		click(list, 0);
		// next is read right after each click, so each intent is matched to the click that
		// produced it.
		assertEquals(RechargeActivity.class.getName(), next(a).getComponent().getClassName());
		click(list, 1);
		assertEquals(StoreActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void rechargeAmountPagesOpenTheCenterWithTypeAndMoney() throws Exception {
		RechargeActivity a = start(RechargeActivity.class, null);
		final ViewPager pager = a.findViewById(R.id.lifecycle_pager);
		assertTrue(text(a.findViewById(R.id.lifecycle_ind)).contains("充值抱抱"));
		// The pager's pages are not reachable right after start, so the test waits until find can
		// return a ListView inside the pager before clicking.
		waitFor(() -> find(pager, ListView.class) != null);
		click(find(pager, ListView.class), 0);
		Intent center = next(a);
		assertEquals(RechargeCenterActivity.class.getName(), center.getComponent().getClassName());
		// Row 0 of the first amount page sends type 1 and the money as the text 10元.
		assertEquals(1, center.getIntExtra("recharge_type", 0));
		assertEquals("10元", center.getStringExtra("recharge_money"));
	}

	@Test
	public void fastPayAnswersUnpaidUnlessTheTestSetsPaid() throws Exception {
		// These are the same extras the amount pages send; type 2 makes the center show 充值类型：抱抱.
		Intent i = new Intent(app, RechargeCenterActivity.class).putExtra("recharge_type", 2)
				.putExtra("recharge_money", "20元");
		RechargeCenterActivity a = start(RechargeCenterActivity.class, i);
		assertTrue(text(a.getWindow().getDecorView()).contains("充值类型：抱抱"));
		ListView list = a.findViewById(android.R.id.list);
		click(list, 0);
		waitToast(a.getString(R.string.recharge_unpaid));
		// An unpaid answer leaves fast_recharge_count at 0. Only the paid answer below raises it
		// to 1, and MoneyRulesTest shows a count of 2 switching fast recharge off.
		assertEquals(0, BUtils.get(app, "fast_recharge_count", 0));
		RechargeRequester.setPaidForTest(true);
		click(list, 0);
		waitToast(a.getString(R.string.recharge_paid));
		assertEquals(1, BUtils.get(app, "fast_recharge_count", 0));
		// Row 2 opens the card detail. The money arrives there as the int 20 instead of the text
		// 20元, alongside flag 2 and the same type 2.
		click(list, 2);
		Intent detail = next(a);
		assertEquals(RechargeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(20, detail.getIntExtra("recharge_money", 0));
		assertEquals(2, detail.getIntExtra("recharge_flag", 0));
		assertEquals(2, detail.getIntExtra("recharge_type", 0));
	}

	@Test
	public void cardPayFailsUnpaidThenSucceedsOnceTheCardIsPaid() throws Exception {
		Intent i = new Intent(app, RechargeDetailActivity.class).putExtra("recharge_flag", 1)
				.putExtra("recharge_type", 1).putExtra("recharge_money", 10);
		// Lengths 17 and 18 are exactly what flag 1 requires, as MoneyRulesTest checks, so the
		// form passes its checks and the submit goes through.
		RechargeDetailActivity a = start(RechargeDetailActivity.class, i);
		((EditText) a.findViewById(R.id.recharge_detail_input1)).setText("12345678901234567");
		((EditText) a.findViewById(R.id.recharge_detail_input2)).setText("123456789012345678");
		a.findViewById(R.id.nav_title_tv).performClick();
		// The result dialog appears only after the submit is answered, so the test waits for the
		// latest dialog to be showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.recharge_failed_content),
				((TextView) d.findViewById(R.id.recharge_result_tips)).getText().toString());
		assertEquals(0, me.roses);
		d.findViewById(R.id.recharge_result_btn).performClick();
		// Closing the failure dialog leaves the detail screen open for another try.
		assertFalse(d.isShowing() || a.isFinishing());

		// Marks this card, password and amount 10 as paid, so the second submit succeeds and
		// me.roses goes from 0 to 10.
		state.markCardPaid("12345678901234567", "123456789012345678", 10);
		a.findViewById(R.id.nav_title_tv).performClick();
		// Comparing against d makes the wait end only when a new dialog is showing, not the
		// failure dialog that is still latest.
		waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
		Dialog ok = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.recharge_success_content),
				((TextView) ok.findViewById(R.id.recharge_result_tips)).getText().toString());
		assertEquals(10, me.roses);
		ok.findViewById(R.id.recharge_result_btn).performClick();
		// Unlike the failure button, the success button finishes the detail screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void rechargeHistoryAndStorePages() throws Exception {
		// Twelve unpaid rows are seeded so that the first page, which holds 10, is full and more
		// remain. Row n has the money (n+1)元, so row 0 reads 1元.
		for (int n = 0; n < 12; n++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("recharge_time", "2026-12-0" + (n % 9 + 1));
			row.put("recharge_money", (n + 1) + "元");
			row.put("recharge_state", "未支付");
			MoneyApi.table(state, "recharge:" + me.account).add(row);
		}
		RechargeListActivity h = start(RechargeListActivity.class, null);
		final ListView rows = (ListView) ((cn.ben.customlistview.PullToRefreshListView) h
				.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() == 10);
		assertTrue(text(rows.getAdapter().getView(0, null, rows)).contains("1元"));

		StoreActivity s = start(StoreActivity.class, null);
		final GridView grid = s.findViewById(R.id.gridView);
		// The store shows 10 goods first. text_btn_left brings the count to 12, and item index 11
		// reads 星星灯.
		waitFor(() -> grid.getAdapter().getCount() == 10);
		s.findViewById(R.id.text_btn_left).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 12);
		assertTrue(text(grid.getAdapter().getView(11, null, grid)).contains("星星灯"));

		// Replacing the goods table with an empty list makes a newly started store show empty_text
		// with data_not_found.
		state.tables.put("goods", new ArrayList<Map<String, Object>>());
		StoreActivity empty = start(StoreActivity.class, null);
		final TextView none = empty.findViewById(R.id.empty_text);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(empty.getString(R.string.data_not_found), none.getText().toString());
	}

	@Test
	public void anEmptyRechargeHistorySaysSoAndStorePicturesLoad() throws Exception {
		// With no recharge rows seeded, the history shows empty_txt reading 暂无充值记录.
		RechargeListActivity h = start(RechargeListActivity.class, null);
		final View none = h.findViewById(R.id.empty_txt);
		waitFor(() -> none.isShown());
		assertEquals("暂无充值记录", text(h, R.id.empty_txt));

		StoreActivity s = start(StoreActivity.class, null);
		final GridView grid = s.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		// Item 0's view is built straight from the adapter. Its picture arrives later, so the test
		// waits until goods_img holds a BitmapDrawable.
		final ImageView img = grid.getAdapter().getView(0, null, grid).findViewById(R.id.goods_img);
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void shareSigninLotteryKeptAndInviteScreens() throws Exception {
		ShareActivity share = start(ShareActivity.class, null);
		assertEquals(5, ((ListView) share.findViewById(android.R.id.list)).getAdapter().getCount());

		SigninActivity sign = start(SigninActivity.class, null);
		sign.findViewById(R.id.text_sign).performClick();
		// Two idle seconds pass before right_img is checked for visibility.
		idleFor(2);
		assertEquals(View.VISIBLE, sign.findViewById(R.id.right_img).getVisibility());

		LotteryActivity lottery = start(LotteryActivity.class, null);
		lottery.findViewById(R.id.btn_start).performClick();
		// The test checks only that pressing start gives the wheel an animation, not how that
		// animation runs.
		assertNotNull(lottery.findViewById(R.id.ic_wheel).getAnimation());

		VoiceState.User fan = state.addUser("小红", 1, 22);
		// A keep is stored as the keeper's account, ">", then the kept account. setSex(2) is
		// applied before KeptActivity starts, and the pager then opens on page 0.
		state.keeps.add(fan.account + ">" + me.account);
		UserManager.getInstance(app).setSex(2);
		KeptActivity kept = start(KeptActivity.class, null);
		final ViewPager pager = kept.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		waitFor(() -> text(pager).contains("小红"));

		InviteFriendActivity invite = start(InviteFriendActivity.class, null);
		invite.findViewById(R.id.btn_invite).performClick();
		// The invite button starts ChooseFriendsActivity and finishes its own screen.
		assertEquals(ChooseFriendsActivity.class.getName(), next(invite).getComponent().getClassName());
		assertTrue(invite.isFinishing());
		assertNotNull(start(ChooseFriendsActivity.class, null).findViewById(android.R.id.list));
	}
}
