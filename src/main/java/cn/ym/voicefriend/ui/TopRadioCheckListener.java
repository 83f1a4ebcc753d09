/*
 * Keeps VoiceListActivity's minAge and maxAge in step with two rows of radio buttons that act as
 * one choice.
 */
package cn.ym.voicefriend.ui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ym.voicefriend.R;

/**
 * An age range of the public voices, read from the checked button's tag "min-max" (0-0 = any age);
 * the other row of ages is unchecked.
 */
class TopRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
	private final VoiceListActivity activity;
	private final int otherGroup;

	TopRadioCheckListener(VoiceListActivity activity) {
		this(activity, R.id.bottom_radio);
	}

	TopRadioCheckListener(VoiceListActivity activity, int otherGroup) {
		this.activity = activity;
		this.otherGroup = otherGroup;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// clearCheck reports -1; if the other row also uses this listener, its callback stops
		// here, so the rows don't keep clearing each other.
		if (checkedId == -1 || !((RadioButton) group.findViewById(checkedId)).isChecked())
			return;
		// A tag of "18-25" gives minAge 18 and maxAge 25; a tag without a dash or with a
		// non-number fails here.
		String[] ages = ((String) group.findViewById(checkedId).getTag()).split("-");
		activity.minAge = Integer.parseInt(ages[0]);
		activity.maxAge = Integer.parseInt(ages[1]);
		((RadioGroup) activity.panel.findViewById(otherGroup)).clearCheck();
	}
}
