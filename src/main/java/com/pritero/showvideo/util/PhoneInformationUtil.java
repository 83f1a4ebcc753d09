/*
 * Wraps the TelephonyManager of the first Context passed to getInstance, and later calls reuse it
 * whatever context they pass. IMEI and IMSI fall back to "10000" when empty, while the other
 * getters return the raw value. The screen-size methods only measure Activity contexts.
 */
package com.pritero.showvideo.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class PhoneInformationUtil {
	
	private static PhoneInformationUtil instance = null;
	private TelephonyManager telephonyManager = null;
	
	public PhoneInformationUtil(Context context){
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public static PhoneInformationUtil getInstance(Context context){
		if(null == instance){
			instance = new PhoneInformationUtil(context);
		}
		return instance;
	}
	
	public String getIMEI(){
		String imei = telephonyManager.getDeviceId();
		if (TextUtils.isEmpty(imei))
			imei = "10000";
		return imei;
	}
	
	public String getIMSI(){
		String imsi = telephonyManager.getSubscriberId();
		if (TextUtils.isEmpty(imsi))
			imsi = "10000";
		return imsi;
	}
	
	public String getPhoneNum(){
		// May return null, since unlike getIMEI there is no fallback.
		return telephonyManager.getLine1Number();
	}
	
	public String getSimSerialNumber(){
		return telephonyManager.getSimSerialNumber();
	}
	
	public String getSubscriberId(){
		return telephonyManager.getSubscriberId();
	}
	
	/**得到屏幕的宽和高   ：wxh*/
	public String getScreenWAndH(Context context){
		// Non-Activity contexts yield "". For example, a 1080 by 1920 display gives "1080x1920"
		// here and "1920*1080" from getScreenHAndW.
		String s = "";
		if(context instanceof Activity){
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			s = dm.widthPixels + "x" + dm.heightPixels;
		}
		return s;
	}
	
	/**得到屏幕的高和宽   ：h*w*/
	public String getScreenHAndW(Context context){
		String s = "";
		if(context instanceof Activity){
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			s = dm.heightPixels+ "*" + dm.widthPixels ;
		}
		return s;
	}
}
