/*
 * Downloads an upgrade package over HTTP on its own thread into the app's external files
 * directory, then starts the package installer on that file as a new task. A download that fails
 * or gets a reply other than 200 is logged, and the thread ends without opening the installer.
 */
package cn.ym.voicefriend.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the new version's package in the background, then opens the installer on it. */
public class UpgradeDownloader extends Thread {
	private final Context context;
	private final String url;

	public UpgradeDownloader(Context context, String url) {
		// The application context is kept so the thread holds no reference to the caller's
		// activity and can still start the installer after that screen has closed.
		this.context = context.getApplicationContext();
		this.url = url;
	}

	@Override
	public void run() {
		// The installer runs in another app, so the package goes where it can read it.
		File file = new File(context.getExternalFilesDir(null), "voicefriend_upgrade.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			// Any status other than 200, including other 2xx codes, goes to the catch below, so
			// the installer opens only after a complete copy.
			if (conn.getResponseCode() != 200) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// Copies in 8 KiB chunks until read reports the end of the stream; each run overwrites
			// the same file name.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			Log.w("UpgradeDownloader", "download failed: " + url, e);
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}
}
