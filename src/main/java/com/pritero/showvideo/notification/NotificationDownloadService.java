/*
 * Each start downloads one file on its own thread into the app's external files directory under a
 * fixed name, updating a single notification id with progress. When the download ends, the same id
 * shows either a completed notice whose tap opens the installer on the file, or a failure notice.
 * The thread then stops the service for its own start id. The channel is created on every start
 * from API 26 on, where notifications require one.
 */
package com.pritero.showvideo.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.ym.R;

/**
 * 后台下载新版本: started with extras "id" (notification id) and "url". Shows the download
 * progress in a notification, then a notification that opens the installer on the file.
 */
public class NotificationDownloadService extends Service {
	private static final String CHANNEL_ID = "download";
	public static final String FILE_NAME = "youyitv.apk";

	private NotificationManager mManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本升级",
					NotificationManager.IMPORTANCE_LOW));
		}
		// A null intent gives id 0 and a null url; new URL then throws inside download's try
		// block, and the failure notice is shown.
		final int id = intent == null ? 0 : intent.getIntExtra("id", 0);
		final String url = intent == null ? null : intent.getStringExtra("url");
		new Thread() {
			@Override
			public void run() {
				File file = download(id, url);
				if (file != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pi = PendingIntent.getActivity(NotificationDownloadService.this, id, install,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					mManager.notify(id, builder().setContentText("下载完成，点击安装").setContentIntent(pi)
							.setAutoCancel(true).build());
				} else {
					mManager.notify(id, builder().setContentText("连接中断，下载失败").setAutoCancel(true).build());
				}
				// stopSelf with this start id stops the service only if no later start has
				// arrived.
				stopSelf(startId);
			}
		}.start();
		// Not sticky: if the process is killed, the download is not restarted.
		return START_NOT_STICKY;
	}

	/** Downloads url into the app's external files; null on failure. */
	private File download(int id, String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The content length is -1 when the server sends none; progress then stays at 0% and
			// the bar is indeterminate.
			int total = conn.getContentLength();
			File file = new File(getExternalFilesDir(null), FILE_NAME);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n, done = 0, shown = -1;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// The long multiply avoids int overflow above about 21 MB; for example, 3,000,000
				// of 10,000,000 bytes gives 30.
				int percent = total > 0 ? (int) (done * 100L / total) : 0;
				// Notifies only when the percent crosses a 5% step, so there are at most 21
				// updates rather than one per 4 KB buffer.
				if (percent / 5 != shown) {
					shown = percent / 5;
					mManager.notify(id, builder().setContentText("正在下载 " + percent + "%")
							.setProgress(100, percent, total <= 0).setOngoing(true).build());
				}
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Notification.Builder builder() {
		Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		return b.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name));
	}
}
