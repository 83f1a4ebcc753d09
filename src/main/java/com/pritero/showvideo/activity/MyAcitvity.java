/*
 * Shared base of the app's screens: it removes the window title, registers each screen with
 * MyApplication, and gives subclasses the image loader with default display options.
 */
package com.pritero.showvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's screens: no window title (each layout has its own title bar), the shared
 * image loader and the default image options, and click handlers subclasses extend.
 */
public class MyAcitvity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * One drawable stands in while loading, for an empty address and on failure; images are cached
	 * in memory and on disc.
	 */
	protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_showimage)
			.showImageForEmptyUri(R.drawable.default_showimage)
			.showImageOnFail(R.drawable.default_showimage)
			.cacheInMemory().cacheOnDisc().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, which subclasses call after this.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// kept so that a forced exit (MyApplication.exit) closes every screen
		((MyApplication) getApplication()).setActivity(this);
	}

	/**
	 * Empty so subclasses can pass this as a listener and override only the handlers they use.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
