/*
 * Gives every screen its resources and inflater right after onCreate, one image loader shared by
 * all screens, a title hook that runs whenever a layout is set by id, and a short toast helper.
 */
package cn.ym.voicefriend.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;

import cn.ben.utils.AsyncImageLoader;
import cn.ben.utils.Toaster;

/**
 * Base of the voice app's screens: resources, an inflater and the shared image loader are ready
 * right after super.onCreate, and the title hook runs once the layout is set.
 */
public class BaseActivity extends Activity {
	/**
	 * Static, so every screen and every instance shares one loader and whatever it holds.
	 */
	protected static final AsyncImageLoader sharedImageLoader = new AsyncImageLoader();
	protected Resources resources;
	protected LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		inflater = getLayoutInflater();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the layout is in place, so an override can find the title views in it.
		showTitle();
	}

	/** Fills the title bar of the layout just set; screens with a title bar override it. */
	protected void showTitle() {
	}

	protected void showMessage(int resId) {
		Toaster.showShort(this, resId);
	}
}
