/*
 * Stand-in for the app author's own widget library cn.ben.widget (not published anywhere),
 * replacing its SwitchButton: an on/off toggle (a tap flips it) with the CompoundButton API.
 */
package cn.ben.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setText(checked ? "开" : "关");
	}
}
