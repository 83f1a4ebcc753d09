/*
 * Frames outgoing request JSON into the string the request entities put under "method", and turns
 * a server reply string into a ServerResponseRs through Gson. Instances hold no state, and
 * getInstance returns a fresh one on every call.
 */
package com.pritero.showvideo.http.util;

import com.google.gson.Gson;
import com.pritero.showvideo.http.entity.ServerResponseRs;

import java.util.Random;

import org.json.JSONObject;

public class HttpPostContentUtil {

	public static HttpPostContentUtil getInstance() {
		return new HttpPostContentUtil();
	}

	/**
	 * 获取发送json请求：接口号 + "HB" + 随机串长度 + 5位内容长度 + 内容 + 随机串
	 * 
	 * @param interfaceNum 接口号
	 * @param jsonobject 请求内容
	 * @return
	 */
	public String sendJSONData(String interfaceNum, JSONObject jsonobject) {
		// Example: interface "06", JSON {"a":"b"} (9 chars) and random suffix "x7Q" give "06HB3" +
		// "00009" + {"a":"b"} + "x7Q". The random-length field is one digit because randomString
		// returns 1 to 8 chars. The content length counts chars, not bytes, and past 99999 chars
		// it grows beyond five digits.
		String contentStr = "";
		String str = jsonobject.toString();
		String randStr = randomString();
		if (jsonobject.toString().length() > 0) {
			contentStr = interfaceNum + "HB" + randStr.length()
					+ KOStringUtil.getInstance().KONumFormat(str.length(), 5);
			contentStr = contentStr + (str);
			contentStr = contentStr + (randStr);
		}

		return contentStr;
	}

	public String randomString() {
		// nextInt(8) yields 0 to 7, so the length is 1 to 8.
		int length = (int) (new Random().nextInt(8) + 1);

		if (length >= 1) {
			char[] numbersAndLetters = null;

			Random randGen = null;
			if (numbersAndLetters == null) {
				randGen = new Random();
				numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz0"
						+ "123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
			}
			char[] randBuffer = new char[length];
			for (int i = 0; i < randBuffer.length; i++) {
				randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
			}
			return new String(randBuffer);
		}
		return null;

	}

	/**
	 * @return ServerResponseRs 返回结果对象
	 */
	public synchronized ServerResponseRs getJSONData(String result) {
		ServerResponseRs serverResponseRs = null;
		Gson gson = new Gson();
		// Gson returns null for null input and throws on malformed JSON, and that exception is not
		// caught here. The synchronized lock is per instance, and getInstance never reuses one.
		serverResponseRs = gson.fromJson(result, ServerResponseRs.class);
		return serverResponseRs;
	}

}
