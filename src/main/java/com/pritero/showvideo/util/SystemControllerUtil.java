/*
 * Toggles the soft keyboard for a view and lets a broadcast finish the owning Activity.
 * getInstance builds a new object each time, so a receiver registered through one instance can
 * only be unregistered through that same instance.
 */
package com.pritero.showvideo.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemControllerUtil {
	
	private SystemControllerUtil util = null;
	private Context ctx;
	
	public SystemControllerUtil(Context context) {
		this.ctx = context;
	}
	
	public static synchronized SystemControllerUtil getInstance(Context context){
		
		return new SystemControllerUtil(context);
	}
	
	/**切换软键盘的状态*/
	public void startKeybroad(View view){
		InputMethodManager m = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Toggles first, then asks for an implicit show for the view.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		m.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);  
	}
	
	/**隐藏软键盘*/
	public void shutdownKeybroad(View view){
		InputMethodManager m = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE); 
		m.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**注册广播接受者*/
	public static final String clearActivityReceiver = "com.pritero.showvideo.clearActivityReceiver";
	private SystemReceiver systemReceiver = null;
	public void registBroadcastReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(clearActivityReceiver);
		// Maximum priority ranks this receiver first for ordered broadcasts of this action.
		filter.setPriority(Integer.MAX_VALUE);
		systemReceiver = new SystemReceiver();
		ctx.registerReceiver(systemReceiver, filter);
	}
	
	/**解除注册广播接受者*/
	public void unregistBroadcastReceiver(){
		// The field is not cleared afterwards, so each registration should be unregistered only
		// once.
		if(null != systemReceiver)
			ctx.unregisterReceiver(systemReceiver);
	}

	class SystemReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The stored context is cast to Activity, so registration needs an Activity context.
			if(clearActivityReceiver.equals(intent.getAction())){
				((Activity)ctx).finish();
			}
		}

	}
}
