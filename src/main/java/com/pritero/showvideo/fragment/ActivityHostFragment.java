/*
 * Embeds a whole activity as a fragment. A subclass names the activity class, the fragment's local
 * activity manager starts it, and the activity window's decor view is returned as the fragment's
 * view.
 */
package com.pritero.showvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

/**
 * Hosts an {@code Activity}.
 */
public abstract class ActivityHostFragment extends LocalActivityManagerFragment {
    
    private static final String ACTIVITY_TAG = "hosted";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Intent i = new Intent(getActivity(), getActivityClass());
        
        final Window w = getLocalActivityManager().startActivity(ACTIVITY_TAG, i);
        // With no window, or no decor view, the fragment ends up with no view.
        final View wd = w != null ? w.getDecorView() : null;
        if (wd != null) {
            final ViewParent parent = wd.getParent();
            
            // A view can have only one parent, so a decor view still attached from an earlier
            // onCreateView is detached before it is handed back.
            if (parent != null) {
                ((ViewGroup) parent).removeView(wd);
            }
            
            wd.setVisibility(View.VISIBLE);
            wd.setFocusableInTouchMode(true);
            if (wd instanceof ViewGroup) {
				((ViewGroup)wd).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
        }
        
        return wd;
    }
    
    protected abstract Class<? extends Activity> getActivityClass();
}
