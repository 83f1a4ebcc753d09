/*
 * Plain request holder with public string fields; ChatMessageService fills only userId and userPwd
 * before asking for a connection.
 */
package com.pritero.showvideo.xmpp.entity;

public class LoginRq extends BaseRequest {

	/**
	 * 用户ID
	 */
	public  String userId;
	
	/**
	 * 用户密码
	 */
	public  String userPwd;

	/**
	 * 设备类型
	 */
	public  String userDeviceType;

	/**
	 * 版本号
	 */
	public  String version;

}
