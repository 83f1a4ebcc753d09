/*
 * Adds the imageLoader name, the same loader as mImageLoader, to the screen base.
 */
package com.pritero.showvideo.activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the activities shown inside the main screen's tabs: the app's screen base under the
 * image loader name the tab activities use.
 */
public class MyMainAcitvity extends MyAcitvity {

	protected ImageLoader imageLoader = mImageLoader;
}
