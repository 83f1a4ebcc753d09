/*
 * Hosts MainLiveRoomActivity1 through the parent's embedding logic and, once the owning activity
 * exists, sets GroupFragmentMainActivity's static current page to 0.
 */
package com.pritero.showvideo.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.pritero.showvideo.activity.GroupFragmentMainActivity;
import com.pritero.showvideo.activity.MainLiveRoomActivity1;

public class LiveRoomFragment extends ActivityHostFragment {
	@Override
	protected Class<? extends Activity> getActivityClass() {
		return MainLiveRoomActivity1.class;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GroupFragmentMainActivity.setCurrentPage(0);
	}
}
