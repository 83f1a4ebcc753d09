package kankan.wheel.widget;

/** Stand-in for android-wheel's changing listener (see WheelView): the current item has changed. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
