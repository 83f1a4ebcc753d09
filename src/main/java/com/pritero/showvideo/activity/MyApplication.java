/*
 * The application object: it initialises the image loader and the shared database at start, and
 * keeps a list of registered activities that the chatroom and exit methods finish.
 */
package com.pritero.showvideo.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pritero.showvide.db.MyDbHelper;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.util.SystemControllerUtil;

/**
 * The application: initialises the image loader and the local database, and keeps the
 * registered activities so that a chatroom can be closed or the whole program ended.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	private final List<Activity> activityList = new ArrayList<Activity>();

	/** whether the full user info has been fetched in this process */
	private boolean getUserInfo = false;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance returns null only before onCreate.
		instance = this;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory().build());
		try {
			DB_CommonData.myDB = MyDbHelper.getInstance(this);
			DB_CommonData.myDB.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void setActivity(Activity activity) {
		// Walks backwards so removing an entry does not shift the ones not yet checked; finishing
		// and destroyed activities are dropped each time.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing() || activityList.get(i).isDestroyed()) {
				activityList.remove(i);
			}
		}
		// Registering the same activity twice keeps one entry.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/** 多点结束: finishes any open chatroom, so that only one is open */
	public synchronized void finishChatroomActivity() {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			Activity activity = activityList.get(i);
			// Matched by class name, so any ChatroomActivity in the list is finished.
			if ("com.pritero.showvideo.activity.ChatroomActivity".equals(activity.getClass().getName())) {
				activity.finish();
				activityList.remove(i);
			}
		}
	}

	/** ends the program: finishes every registered activity (and the process if killProcess) */
	public synchronized void exit(boolean killProcess) {
		// The broadcast is limited to this app's package.
		sendBroadcast(new Intent(SystemControllerUtil.clearActivityReceiver).setPackage(getPackageName()));
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		// Without killProcess, the process keeps running after every screen closes.
		if (killProcess) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public void setGetUserInfo(boolean getUserInfo) {
		this.getUserInfo = getUserInfo;
	}

	public boolean isGetUserInfo() {
		return getUserInfo;
	}
}
