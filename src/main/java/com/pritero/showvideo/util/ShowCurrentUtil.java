/*
 * Checks whether the top activity of the foreground task has a class name containing a given
 * string. It is reached through a synchronized lazy singleton that also records the last name it
 * saw in className.
 */
package com.pritero.showvideo.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ShowCurrentUtil{

	private static ShowCurrentUtil currentActivity = null;
	private String className = null;

	public static synchronized ShowCurrentUtil getInstance(){
		if (null == currentActivity) {
			currentActivity = new ShowCurrentUtil();
		}
		return currentActivity;
	}

	/**判断当前界面的类名是否包含给定的名称，
	 * 当前界面的类名记录在className中*/
	public boolean isCurrentPage(String packetName,Context context){
		ActivityManager.RunningTaskInfo currentActivity;  
		ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningTaskInfo> list=am.getRunningTasks(1);   
		// When no running task is reported, the result is false.
		if (list == null || list.isEmpty()) {
			return false;
		}

		currentActivity= list.get(0);  
		String activityName = currentActivity.topActivity.getClassName();  

		boolean res;
		     
		// A plain substring match, so "Chat" matches any fully qualified class name that contains
		// it, package included.
		if (activityName.contains(packetName)) {  
			res = true;
		}else{
			res = false;
		}

		className = activityName;
		return res;
	}
	
	
}
