/*
 * Reuses the upper row's listener, passing R.id.top_radio as the id it is given.
 */
package cn.ym.voicefriend.ui;

import cn.ym.voicefriend.R;

/** The lower row of age ranges; it unchecks the upper row. */
class BottomRadioCheckListener extends TopRadioCheckListener {
	BottomRadioCheckListener(VoiceListActivity activity) {
		super(activity, R.id.top_radio);
	}
}
