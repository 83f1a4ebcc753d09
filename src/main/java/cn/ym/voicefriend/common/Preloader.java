/*
 * Copies the type-5 reply into preferences and signals the handler exactly once per call, on
 * success or on error.
 */
package cn.ym.voicefriend.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import cn.ben.utils.BUtils;

/**
 * Loads the server config at start (type 5) into the preferences the screens read (the plaza's
 * picture page, the PK banner and page), then sends what=100 to the handler: arg1 0 when loaded,
 * otherwise the error code (the screens then keep the values of the last load).
 */
public final class Preloader {
	/**
	 * The reply keys that are copied into preferences, under the same names.
	 */
	static final String[] KEYS = {"indwapUrl", "pk_img_url", "pk_name", "pk_desc", "pk_wap_url"};

	private Preloader() {
	}

	public static void preload(final Context context, final Handler handler) {
		ApiClient.requestConfig(context, new ActivityCallback() {
			@Override
			public void onSuccess(int type, Object result) {
				HashMap config = (HashMap) result;
				for (String key : KEYS) {
					// A key missing from the reply, or null in it, keeps the value stored by an
					// earlier load.
					if (config.get(key) != null) {
						BUtils.set(context, key, String.valueOf(config.get(key)));
					}
				}
				// ApiClient replies arrive on the main thread, so the handler gets this message
				// from there: what 100 with arg1 0 means loaded.
				handler.sendMessage(Message.obtain(handler, 100, 0, 0));
			}

			@Override
			public void onError(int type, int code) {
				handler.sendMessage(Message.obtain(handler, 100, code, 0));
			}
		});
	}
}
