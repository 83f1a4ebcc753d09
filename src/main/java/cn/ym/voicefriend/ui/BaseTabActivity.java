/*
 * Gives tab screens their resources once onCreate has run, as BaseActivity does for plain screens.
 */
package cn.ym.voicefriend.ui;

import android.app.TabActivity;
import android.content.res.Resources;
import android.os.Bundle;

/** Base of the voice app's tab screens, whose tabs run child activities. */
public class BaseTabActivity extends TabActivity {
	protected Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
	}
}
