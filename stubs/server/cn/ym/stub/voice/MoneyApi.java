/*
 * Part of the voice API stand-in (see VoiceServer): the request types of the props, recharge, store,
 * PK board, kept and feedback screens, on the shared VoiceState. Prepaid cards answer UNPAID (402) unless
 * a test marked the card paid with VoiceState.markCardPaid; nothing here makes a payment succeed on its own.
 */
package cn.ym.stub.voice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MoneyApi {
	private static final String[] CARD_NAMES = {"", "Q币卡", "17173卡", "UME卡"};

	private MoneyApi() {
	}

	public static void register() {
		// PK board: PK voices (kind 2), newest first, paged by the 1-based start.
		VoiceServer.on(20, r -> {
			VoiceState s = VoiceServer.state();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (VoiceState.Voice v : s.voices(2, null, null)) {
				rows.add(s.row(v));
			}
			return VoiceState.page(rows, r.num("start"), r.num("count"));
		});
		// Daily sign-in: once a day per account.
		VoiceServer.on(52, r -> {
			VoiceState.User me = r.me();
			boolean first = VoiceServer.state().signIns.add(me.account + "@" + VoiceState.today());
			return result(first ? 0 : 1, first ? "" : "今天已经签到过了");
		});
		VoiceServer.on(53, r -> VoiceState.page(goods(VoiceServer.state()), r.num("start"), r.num("count")));
		// Card top-up: only a paid, unused card of this number, password and amount credits the account.
		VoiceServer.on(54, r -> {
			VoiceState s = VoiceServer.state();
			VoiceState.User me = r.me();
			VoiceState.Card card = s.cards.get(r.str("card"));
			int money = r.num("money");
			boolean ok = card != null && card.paid && !card.used && card.password.equals(r.str("card_password"))
					&& card.money == money;
			int type = r.num("recharge_type");
			if (ok) {
				card.used = true;
				if (type == 1) me.roses += money;
				else me.hugsLeft += money;
			}
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("recharge_time", s.now());
			row.put("recharge_type", type == 1 ? "玫瑰" : "抱抱");
			row.put("recharge_card_number", r.str("card"));
			row.put("recharge_money", money + "元");
			row.put("recharge_state", ok ? "成功" : "未支付");
			int flag = r.num("flag");
			row.put("recharge_buy_type", flag > 0 && flag < CARD_NAMES.length ? CARD_NAMES[flag] : "");
			table(s, "recharge:" + me.account).add(0, row);
			if (!ok) throw new VoiceServer.Fail(402);
			return result(0, "");
		});
		VoiceServer.on(55, r -> VoiceState.page(table(VoiceServer.state(), "recharge:" + r.me().account),
				r.num("start"), r.num("count")));
		// KeptActivity's tabs: fans keep me, idols are the users I keep.
		VoiceServer.on(56, r -> VoiceState.page(people(r.me(), true), r.num("start"), r.num("count")));
		VoiceServer.on(57, r -> VoiceState.page(people(r.me(), false), r.num("start"), r.num("count")));
		VoiceServer.on(58, r -> {
			VoiceState s = VoiceServer.state();
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("account", r.me().account);
			row.put("content", r.str("content"));
			row.put("time", s.now());
			table(s, "feedback").add(row);
			return result(0, "");
		});
	}

	private static Map<String, Object> result(int code, String msg) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("result_code", code);
		m.put("msg", msg);
		return m;
	}

	public static List<Map<String, Object>> table(VoiceState s, String name) {
		List<Map<String, Object>> rows = s.tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			s.tables.put(name, rows);
		}
		return rows;
	}

	/** The store's goods (table "goods"); a fresh state gets a small catalogue, a test may empty it. */
	private static List<Map<String, Object>> goods(VoiceState s) {
		if (!s.tables.containsKey("goods")) {
			String[][] catalogue = {{"玫瑰花束", "10"}, {"泰迪熊", "20"}, {"巧克力", "5"}, {"香水", "50"},
					{"钻戒", "100"}, {"音乐盒", "30"}, {"围巾", "15"}, {"手链", "25"}, {"相框", "8"},
					{"蛋糕", "12"}, {"抱枕", "18"}, {"星星灯", "22"}};
			List<Map<String, Object>> rows = table(s, "goods");
			for (int i = 0; i < catalogue.length; i++) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("goods_id", String.valueOf(i + 1));
				row.put("goods_name", catalogue[i][0]);
				row.put("goods_price", catalogue[i][1] + "朵玫瑰");
				row.put("goods_url", VoiceServer.BASE + "/img/goods" + (i + 1) + ".png");
				rows.add(row);
			}
		}
		return s.tables.get("goods");
	}

	private static List<Map<String, Object>> people(VoiceState.User me, boolean fans) {
		VoiceState s = VoiceServer.state();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (VoiceState.User u : s.users.values()) {
			if (u != me && (fans ? s.keeps(u.account, me.account) : s.keeps(me.account, u.account))) {
				rows.add(s.profile(u, me));
			}
		}
		return rows;
	}
}
