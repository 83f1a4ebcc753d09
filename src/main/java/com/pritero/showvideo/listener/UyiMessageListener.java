/*
 * Callback contract that receives a message's returned body as a string.
 */
package com.pritero.showvideo.listener;

/**
 * 消息返回值
 * @param body 返回报文
 */
public interface UyiMessageListener {
	public void messageCallback(String body);
}
