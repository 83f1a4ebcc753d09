/*
 * Listens for ViewFlow view switches and also receives its ViewFlow and scroll offsets.
 */
package com.pritero.showvideo.fastscroll;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
