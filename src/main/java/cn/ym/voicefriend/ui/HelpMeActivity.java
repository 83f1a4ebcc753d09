/*
 * Shows the help hint stored in UserManager and, from the find button, opens the recommendation
 * popup over this tab. The hint is read once in onCreate, so a later change shows only when the
 * screen is created again.
 */
package cn.ym.voicefriend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.UserManager;

/**
 * The "help me" tab: the server's help hint for the user's sex (from registration), and a button
 * that finds someone to talk to (the recommendation popup).
 */
public class HelpMeActivity extends BaseActivity {

	public void onFind(View v) {
		startActivity(new Intent(this, RecommendDialogActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_me_activity);
		((TextView) findViewById(R.id.help_hint))
				.setText(UserManager.getInstance(getApplication()).getHintHelp());
	}
}
