/*
 * Empty base type with only a no-argument constructor; LoginRq extends it.
 */
package com.pritero.showvideo.xmpp.entity;

public class BaseRequest {
	
	public BaseRequest(){
		
	}
}
