/*
 * Holds shared static database references; getLoginInfo reloads the stored login record through
 * LoginService on every call, caches it in loginInfo and returns it.
 */
package com.pritero.showvide.db.util;

import android.content.Context;

import com.pritero.showvide.db.MyDbHelper;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;

public class DB_CommonData {
	
	public static MyDbHelper myDB = null;
    public static LoginEntity loginInfo = null;
    
    public static LoginEntity getLoginInfo(Context cotext)
    {
    	loginInfo = new LoginService().findLoginInfo();
    	return loginInfo;
    }
}
