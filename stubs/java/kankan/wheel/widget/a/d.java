package kankan.wheel.widget.a;

import android.content.Context;

/**
 * Stand-in for android-wheel's NumericWheelAdapter (shrunk name kankan.wheel.widget.a.d): the
 * whole numbers min..max as the items of a WheelView.
 */
public class d {
	private final int min;
	private final int max;

	public d(Context context, int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public CharSequence getItemText(int index) {
		// Any index is accepted here, whereas android-wheel's NumericWheelAdapter returns null
		// outside 0 to getItemsCount() - 1.
		return String.valueOf(min + index);
	}
}
