package com.alipay.android.app.lib;

/**
 * STAND-IN for the Alipay SDK's result parser (not available): reads resultStatus={...} from
 * the raw string that AliPay.pay returns.
 */
public class PayResult {
	private String resultStatus = "";

	public PayResult(String raw) {
		if (raw == null) return;
		String key = "resultStatus={";
		int i = raw.indexOf(key);
		if (i >= 0) {
			int j = raw.indexOf('}', i);
			if (j > i) resultStatus = raw.substring(i + key.length(), j);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
