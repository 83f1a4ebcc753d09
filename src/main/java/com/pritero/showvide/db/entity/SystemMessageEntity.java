/*
 * Holds one systemmessage row; id maps to _id and every other field is a string.
 */
package com.pritero.showvide.db.entity;

/**
 * 系统消息实体类
 */
public class SystemMessageEntity {
	
	public int id;
	
	public String level;
	
	public String message;
	
 	public String read;
	
	public String type;
	
	public String time;
	
	public String systemtime;
}
