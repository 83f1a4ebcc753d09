/*
 * Stores and reads string and int values by key in one SharedPreferences file named "Parameter".
 * Every method reopens that file through the context, and getInstance builds a fresh wrapper
 * around the application context, so no state outlives a call beyond the file itself.
 */
package com.pritero.showvideo.xmpp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 
 * @描述 保存参数
 */
 public class  SharePreferenceSave {
	private Context context;
	private SharedPreferences preferences;
	private Map<String, ?> map=null;
	public SharePreferenceSave(Context context) {
		this.context=context;
	}
	
	public static SharePreferenceSave getInstance(Context context) {
		return new SharePreferenceSave(context.getApplicationContext());
	}
	/**@param key
	 *    是否存在key键对应的值
	 */
	public boolean isExistKeyValue(String key){
		boolean res = false;
		String value = getParameterSharePreference(key);
		// Both "null" checks are needed: getParameterSharePreference returns null when the file is
		// empty, and the text "null" when only this key is missing.
		if (value!=null&&!"".equals(value)&&!"null".equals(value)) {
			res = true;
		}
		return res;
	}

	public void saveOnlyParameters(String key,String value) {
		preferences=context.getSharedPreferences("Parameter", Context.MODE_APPEND);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously; its boolean result is ignored.
		editor.commit();
	}
	
	public void saveOnlyIntegerParameters(String key,int value) {
		preferences=context.getSharedPreferences("Parameter", Context.MODE_APPEND);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public Map<String, ?> getParameterPreferences() {
		preferences=context.getSharedPreferences("Parameter", Context.MODE_PRIVATE);
		return preferences.getAll();
	}
	
	public String getParameterSharePreference(String key) {
		map = getParameterPreferences();
		return (map!=null&&!map.isEmpty()) ? (""+map.get(key)) : null ;
	}
	public int getIntSharePreference(String key) {
		map = getParameterPreferences();
		// The cast throws ClassCastException if the key holds a non-Integer value, such as a
		// string saved by saveOnlyParameters.
		return (map!=null&&!map.isEmpty()&&map.get(key)!=null) ? ((Integer)map.get(key)) : 0 ;
	}
}
