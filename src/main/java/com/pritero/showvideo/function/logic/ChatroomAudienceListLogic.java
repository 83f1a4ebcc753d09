/*
 * Stores an Android Context given at construction and offers a static factory that creates
 * instances.
 */
package com.pritero.showvideo.function.logic;

import android.content.Context;

public class ChatroomAudienceListLogic {

	private Context context = null;
	
	public ChatroomAudienceListLogic(Context cxt) {
		this.context=cxt;
	}
	/**
	 * Each call allocates a new instance; nothing is cached, so repeated calls return distinct
	 * objects.
	 */
	public static ChatroomAudienceListLogic getInstance(Context cxt) {
		return new ChatroomAudienceListLogic(cxt);
	}
}
