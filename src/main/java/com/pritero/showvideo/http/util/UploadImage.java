/*
 * Uploads a head image: the bitmap is compressed to JPEG at quality 90, base64-encoded without
 * line breaks and URL-encoded into a form POST together with the user id. The reply body is read
 * whole as UTF-8.
 */
package com.pritero.showvideo.http.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传头像: posts the bitmap as a base64 JPEG in a form (fields userid and image) and returns the
 * reply body ({result,msg,path}), or null when the upload fails.
 */
public class UploadImage {
	private static final String UPLOAD_URL = "http://api.service.example/app/uploadHeadImg.action";

	public String uploadFile(String userid, Bitmap bitmap) {
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			// Both values are URL-encoded because base64 output can hold "+" and "/", and a form
			// decoder would read "+" as a space.
			String form = "userid=" + URLEncoder.encode(userid, "UTF-8") + "&image="
					+ URLEncoder.encode(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP), "UTF-8");

			conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();

			// Any status other than 200 gives null, the same result as an exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
