/*
 * Opens the dialer with the "account" value of the who map as the number, then closes, so it never
 * shows a screen of its own.
 */
package cn.ym.voicefriend.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

/** Calls the user in the extra who: the device's dialer gets the account's number, and this screen closes. */
public class CallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap who = (HashMap) getIntent().getSerializableExtra("who");
		if (who != null)
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + who.get("account"))));
		// Closes whether or not a who map was passed.
		finish();
	}
}
