/*
 * Reads and writes the "Parameter" preferences file. getInstance returns a new object on each
 * call, and every read fetches the whole map again.
 */
package com.pritero.showvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharePreferenceSave {

	private Context context;
	private SharedPreferences preferences;
	private Map<String, ?> map = null;



	public SharePreferenceSave(Context context){
		this.context = context;
	}

	public static SharePreferenceSave getInstance(Context context){
		return new SharePreferenceSave(context.getApplicationContext());
	}

	public boolean isExistKeyValue(String key){
		boolean res = false;
		String value = getParameterSharePreference(key);
		// getParameterSharePreference returns the text "null" for a missing key, so that case is
		// rejected here too.
		if (null != value && !"".equals(value) && !"null".equals(value)) {
			res = true;
		}
		return res;
	}

	/**保存参数*/
	public void saveOnlyParameters(String key, String value){
		// MODE_APPEND here and MODE_PRIVATE in the reader open the same named file.
		preferences = context.getSharedPreferences("Parameter", Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**保存参数*/
	public void saveOnlyIntegerParameters(String key, int value){
		preferences = context.getSharedPreferences("Parameter", Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**得到保存的参数*/
	public Map<String, ?> getParameterPreferences(){
		preferences = context.getSharedPreferences("Parameter", Context.MODE_PRIVATE);
		return preferences.getAll();
	}
	
	public String getParameterSharePreference(String key){
		map = getParameterPreferences();
		if(null!=map&&!map.isEmpty()){
			// Concatenation turns any stored type into text, e.g. int 5 gives "5", and turns a
			// missing key into "null"; null is returned only when the file is empty.
			return map.get(key)+"";
		}else{
			return null;
		}
	}
	
	public int getIntSharePreference(String key){
		map = getParameterPreferences();
		if(null!=map&&!map.isEmpty()&&map.get(key) instanceof Integer){
			return (Integer) map.get(key);
		}else{
			// Returns 0 when no int value is stored under the key.
			return 0;
		}
	}
}
