package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * STAND-IN for the Alipay mobile payment SDK (not available): only the members the app calls.
 * pay() answers UNPAID ("6001", user cancelled) unless a test has called setPaidForTest(true);
 * then it tells the merchant's notify_url of the order (as the pay service would) and answers
 * "9000". No start, setting or order string can make it pay on its own.
 */
public class AliPay {
	private static volatile boolean paidForTest = false;

	/**
	 * Both arguments are dropped in this stub and no payment screen is ever shown; the Alipay SDK
	 * uses the activity to open its own payment screen.
	 */
	public AliPay(Activity activity, Handler handler) {
	}

	/** Test hook only: the next payments succeed (true) or are cancelled (false). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Synchronous; runs on the caller's worker thread and does not touch the UI. */
	public String pay(String orderInfo) {
		if (!paidForTest) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		try {
			String notifyUrl = URLDecoder.decode(field(orderInfo, "notify_url"), "UTF-8");
			String body = "out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
			HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (c.getResponseCode() != 200
					|| !"success".equals(new String(c.getInputStream().readAllBytes(), "UTF-8").trim())) {
				return "resultStatus={4000};memo={订单支付失败};result={}";
			}
		} catch (Exception e) {
			return "resultStatus={6002};memo={网络连接出错};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	/** The value of key="value" in the order string, or "". */
	private static String field(String orderInfo, String key) {
		int i = orderInfo.indexOf(key + "=\"");
		if (i < 0) return "";
		i += key.length() + 2;
		int j = orderInfo.indexOf('"', i);
		return j < 0 ? "" : orderInfo.substring(i, j);
	}
}
