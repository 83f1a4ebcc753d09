/*
 * Lazily created singleton. isShowProgram checks the top activity of the front task and returns
 * true when its class name does not contain packetName or no task is reported. When a task is
 * reported, that class name is stored in className.
 */
package com.pritero.showvideo.xmpp.util;

import android.app.ActivityManager;
import android.content.Context;

public class ShowCurrentUtil {
  private static ShowCurrentUtil getInstance = null;
  private String className = null;
  public static synchronized ShowCurrentUtil getInstance(){
		 if(getInstance==null){
			 getInstance = new ShowCurrentUtil();
		 }		
		return getInstance;		 
	 }
   public boolean isShowProgram(String packetName,Context context){
	   boolean res=true;
	   ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningTasks(1).isEmpty()) {
			return true;
		}
		ActivityManager.RunningTaskInfo cinfo =am.getRunningTasks(1).get(0);
		String activityName = cinfo.topActivity.getClassName();
		// This is a substring test, so packetName "com.a" also matches an activity in "com.ab".
		if(!activityName.contains(packetName)){
			res = true;
		}else{
			res = false;
		}
		className=activityName;
	  return res;
   }
}
