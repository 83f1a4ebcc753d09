package com.pritero.showvideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the activities shown inside the main screen's tabs.
 */
public class MyMainAcitvity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// kept so that a forced exit (MyApplication.exit) closes every screen
		((MyApplication) getApplication()).setActivity(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
