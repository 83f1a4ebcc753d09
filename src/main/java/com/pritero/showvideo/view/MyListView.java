/*
 * A plain ListView subclass that adds only the XML inflation constructor, so it can be named in
 * layouts.
 */
package com.pritero.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The live-room list inside the pull-to-refresh view.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
