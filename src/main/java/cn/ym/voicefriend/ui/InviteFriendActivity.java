/*
 * Shows a static invite screen whose invite action opens ChooseFriendsActivity and closes this
 * screen.
 */
package cn.ym.voicefriend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ym.voicefriend.R;

public class InviteFriendActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend_layout);
	}
	@Override
	protected void showTitle() {
		((TextView)findViewById(R.id.title_text)).setText(R.string.profile_menu);
	}

	public void onBack(View view) {
		finish();
	}
	
	/**
	 * Finishing here means Back from friend selection skips this screen.
	 */
	public void onInvite(View v) {
		startActivity(new Intent(this,ChooseFriendsActivity.class));
		finish();
	}
}
