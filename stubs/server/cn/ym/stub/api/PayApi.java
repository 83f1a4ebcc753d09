/*
 * Part of the video API stand-in (see ApiServer): the recharge codes -- Alipay orders 1020, UnionPay
 * orders 10033, phone-card orders 1023 and the card gateway the 1023 reply points to
 * (/gateway/szf), plus the pay services' notify paths the SDK stand-ins call (/pay/alipay_notify,
 * /pay/unionpay_backend). BILLING STAYS UNPAID: an order is paid (ApiState.markPaid) only when an
 * SDK stand-in that a test set to paid notifies it, or when the gateway is given a card that a test
 * registered with validCard(); unknown cards answer "101", a wrong password "104".
 */
package cn.ym.stub.api;

import cn.ym.stub.api.ApiState.Order;
import cn.ym.stub.api.ApiState.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class PayApi {
	public static final String GATEWAY = ApiServer.HOST + "/gateway/szf";
	public static final String ALIPAY_NOTIFY = ApiServer.HOST + "/pay/alipay_notify";
	/** The UnionPay pay backend (a test hands it to com.unionpay.uppay.PayActivity.setPaidForTest). */
	public static final String UNIONPAY_BACKEND = ApiServer.HOST + "/pay/unionpay_backend";

	private PayApi() {
	}

	/** A prepaid phone card: password and face value (yuan). */
	static class Card {
		String password;
		long yuan;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Card> cards(ApiState s) {
		return (Map<String, Card>) s.ext.computeIfAbsent("pay.cards", k -> new HashMap<String, Card>());
	}

	/** Test hook: a valid, unused phone card of this face value (without one every card is refused). */
	public static void validCard(ApiState s, String number, String password, long yuan) {
		Card c = new Card();
		c.password = password;
		c.yuan = yuan;
		cards(s).put(number, c);
	}

	public static void register(ApiServer s) {
		s.on("orderPay", rq -> {
			Object bad = check(rq);
			if (bad != null) {
				return bad;
			}
			Order o = order(rq, "alipay");
			Map<String, Object> key = ApiState.map("partner", "2088000000000000", "outTradeNo", o.orderid,
					"subject", "优币充值", "body", o.yuan * 100 + "优币", "totalFee", o.yuan + ".00",
					"notifyUrl", ALIPAY_NOTIFY, "service", "mobile.securitypay.pay", "inputCharset", "utf-8",
					"returnUrl", ApiServer.HOST + "/pay/return", "paymentType", "1", "sellerId", "pay@service.example",
					"itBPay", "30m");
			key.put("sign", md5(o.orderid + "|" + o.yuan + "|" + o.userid));
			return ApiState.ok("key", key);
		});
		s.on("getUnionPay", rq -> {
			Object bad = check(rq);
			return bad != null ? bad : ApiState.ok("key", ApiState.map("transactionNumber", order(rq, "unionpay").orderid));
		});
		s.on("shenzhoufuOrderPay", rq -> {
			Object bad = check(rq);
			if (bad != null) {
				return bad;
			}
			if (rq.get("cardCode").isEmpty() || rq.get("cardPassword").isEmpty()) {
				return ApiState.fail("卡号或密码不能为空");
			}
			Order o = order(rq, "card");
			String cardInfo = Base64.getEncoder().encodeToString((rq.get("cardCode") + "@" + rq.get("cardPassword") + "@"
					+ rq.get("cardTypeCombine")).getBytes(StandardCharsets.UTF_8));
			String fen = String.valueOf(o.yuan * 100);
			return ApiState.ok("key", ApiState.map("a", "3", "b", "151525", "c", fen, "d", o.orderid,
					"e", ApiServer.HOST + "/pay/return", "f", o.userid, "g", "", "h", o.userid, "i", "1",
					"j", rq.get("cardTypeCombine"), "k", md5("3" + "151525" + fen + o.orderid + cardInfo), "l", GATEWAY,
					"m", cardInfo));
		});
		s.on("/gateway/szf", PayApi::gateway);
		s.on("/pay/alipay_notify", rq -> "TRADE_SUCCESS".equals(rq.get("trade_status")) && paid(rq, rq.get("out_trade_no"), "alipay")
				? "success" : "fail");
		s.on("/pay/unionpay_backend", rq -> paid(rq, rq.get("tn"), "unionpay") ? "success" : "fail");
	}

	/** The checks of every order: a known payer and a whole positive amount of yuan. */
	private static Object check(ApiServer.Request rq) {
		if (rq.user("userid") == null) {
			return ApiState.fail("请先登录");
		}
		long yuan = rq.num("account");
		if (yuan <= 0 || !String.valueOf(yuan).equals(rq.get("account").trim())) {
			return ApiState.fail("充值金额不正确");
		}
		return null;
	}

	private static Order order(ApiServer.Request rq, String kind) {
		Order o = new Order();
		o.orderid = kind.substring(0, 2).toUpperCase() + System.currentTimeMillis() + rq.state.orders.size();
		o.userid = rq.get("userid");
		o.friendid = rq.get("friendid");
		o.kind = kind;
		o.yuan = rq.num("account");
		rq.state.orders.put(o.orderid, o);
		return o;
	}

	private static boolean paid(ApiServer.Request rq, String orderid, String kind) {
		Order o = rq.state.orders.get(orderid);
		return o != null && kind.equals(o.kind) && rq.state.markPaid(orderid);
	}

	/** The card gateway: "200" paid, "104" card number or password wrong, "101" card refused. */
	private static Object gateway(ApiServer.Request rq) throws Exception {
		Order o = rq.state.orders.get(rq.get("orderId"));
		String cardInfo = rq.get("cardInfo");
		if (o == null || o.paid || !"card".equals(o.kind)
				|| !md5(rq.get("version") + rq.get("merId") + rq.get("payMoney") + o.orderid + cardInfo).equals(rq.get("md5String"))) {
			return "101";
		}
		String[] card = new String(Base64.getDecoder().decode(cardInfo), StandardCharsets.UTF_8).split("@");
		Card c = cards(rq.state).get(card[0]);
		if (c == null) {
			return "101";
		}
		if (!c.password.equals(card[1])) {
			return "104";
		}
		if (c.yuan != o.yuan) {
			return "101";
		}
		cards(rq.state).remove(card[0]);
		rq.state.markPaid(o.orderid);
		return "200";
	}

	static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
