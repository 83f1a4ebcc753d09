/*
 * Hosts MainMessageActivity through the parent's embedding logic and, once the owning activity
 * exists, sets GroupFragmentMainActivity's static current page to 2.
 */
package com.pritero.showvideo.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.pritero.showvideo.activity.GroupFragmentMainActivity;
import com.pritero.showvideo.activity.MainMessageActivity;

public class MessageFragment extends ActivityHostFragment {
	@Override
	protected Class<? extends Activity> getActivityClass() {
		return MainMessageActivity.class;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GroupFragmentMainActivity.setCurrentPage(2);
	}
	
}
