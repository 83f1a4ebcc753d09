/*
 * Contract for sending a BaseRequest to a service and getting typed results back.
 */
package com.rallerex.xmpp.invoke;

import android.content.Context;

import com.pritero.showvideo.xmpp.entity.BaseRequest;

import java.util.ArrayList;

public interface RequestToService<T> {
	public ArrayList<T> sendPacketResults(Context context,BaseRequest rq) throws Exception;
}
