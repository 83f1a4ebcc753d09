/*
 * Shows the about screen, filling the version line with UserManager's version name through the
 * about_version format string; the back button only closes it.
 */
package cn.ym.voicefriend.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.UserManager;

/**
 * 帮助关于（主页菜单第二项）：版本和简介。
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_about_layout);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version,
				UserManager.getInstance(getApplication()).getVersionName()));
	}

	public void onBack(View v) {
		finish();
	}
}
