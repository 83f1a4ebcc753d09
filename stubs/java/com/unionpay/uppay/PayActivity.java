package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * STAND-IN for the UnionPay plug-in's pay screen (not available). It answers UNPAID: it finishes
 * at once with pay_result "cancel", unless a test has called setPaidForTest(backendUrl); then it
 * reports the transaction number ("tn") to that pay backend, as the real plug-in's server does,
 * and answers "success" (or "fail" if the backend refuses).
 */
public class PayActivity extends Activity {
	private static volatile String paidBackendUrl = null;

	/** Test hook only: null = unpaid (the default). */
	public static void setPaidForTest(String backendUrl) {
		paidBackendUrl = backendUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String tn = getIntent().getStringExtra("tn");
		final String url = paidBackendUrl;
		if (url == null) {
			answer("cancel");
			return;
		}
		new Thread() {
			public void run() {
				String result = "fail";
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = c.getOutputStream();
					out.write(("tn=" + URLEncoder.encode(tn, "UTF-8")).getBytes("UTF-8"));
					out.close();
					if (c.getResponseCode() == 200
							&& "success".equals(new String(c.getInputStream().readAllBytes(), "UTF-8").trim())) {
						result = "success";
					}
				} catch (Exception e) {
				}
				final String r = result;
				runOnUiThread(new Runnable() {
					public void run() {
						answer(r);
					}
				});
			}
		}.start();
	}

	private void answer(String payResult) {
		setResult("success".equals(payResult) ? RESULT_OK : RESULT_CANCELED,
				new Intent().putExtra("pay_result", payResult));
		finish();
	}
}
