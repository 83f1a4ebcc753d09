/*
 * Opens the PK screen through the list activity's context field when the PK banner is tapped.
 */
package cn.ym.voicefriend.ui;

import android.content.Intent;
import android.view.View;

/** The PK banner of the public voices opens the PK board. */
class PkImageClickListener implements View.OnClickListener {
	private final VoiceListActivity activity;

	PkImageClickListener(VoiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.context.startActivity(new Intent(activity.context, PkActivity.class));
	}
}
