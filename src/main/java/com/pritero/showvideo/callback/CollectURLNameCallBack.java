/*
 * One method that receives a username string and returns a boolean result to its caller.
 */
package com.pritero.showvideo.callback;

/**
 * @Description: 收集Url后，发现是用户名称的回调
 */
public interface CollectURLNameCallBack {
	
	public boolean clickableSpan(String username);
	
}
