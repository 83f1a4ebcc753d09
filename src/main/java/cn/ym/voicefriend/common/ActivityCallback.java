/*
 * Receives each ApiClient reply: the parsed result on success, or the request type and an error
 * code.
 */
package cn.ym.voicefriend.common;

/**
 * Reply of an {@link ApiClient} request, delivered on the main thread. The type is the request
 * type; code 100 means no network or no connection, any other code a server error.
 */
public interface ActivityCallback {
	void onSuccess(int type, Object result);

	void onError(int type, int code);
}
