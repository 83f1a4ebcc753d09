package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the android-wheel picker (kankan.wheel.widget.WheelView, used under its shrunk
 * member names), which no registry serves. It shows the current item of its adapter as text and
 * tells the changing listeners when the current item changes; no scrolling wheel is drawn.
 * a(adapter) = setViewAdapter, a(listener) = addChangingListener, a(int) = setVisibleItems,
 * c(int) = setCurrentItem, d() = getCurrentItem.
 */
public class WheelView extends TextView {
	private kankan.wheel.widget.a.d adapter;
	private final ArrayList<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private int current;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(kankan.wheel.widget.a.d adapter) {
		this.adapter = adapter;
		c(current);
	}

	public void a(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void a(int visibleItems) {
	}

	public void c(int index) {
		// Out-of-range indexes are clamped here, and an index is stored even with no adapter; a
		// non-cyclic android-wheel WheelView ignores both kinds of call.
		if (adapter != null)
			index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		int old = current;
		current = index;
		if (adapter != null)
			setText(adapter.getItemText(index));
		if (old != index)
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners))
				listener.onChanged(this, old, index);
	}

	public int d() {
		return current;
	}
}
