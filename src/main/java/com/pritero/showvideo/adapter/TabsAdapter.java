package com.pritero.showvideo.adapter;

import android.view.View;

/**
 * Supplies the content view for the tab at a given position.
 */
public  interface TabsAdapter {
	/**
	 * 设置标签的内容
	 * @param position 位置
	 */
	public View getView(int position);
	
}
