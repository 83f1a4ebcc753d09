/*
 * Drives the splash screen's startup chain on the main looper, calling back into SplashActivity
 * for each step.
 */
package cn.ym.voicefriend.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Splash steps: 1001 registers, 1000 (registered) adds the shortcut once and preloads, 100
 * (preloaded, or skipped offline) opens the main tabs, 1002 (emulator) closes.
 */
class SplashHandler extends Handler {
	private final SplashActivity splash;

	SplashHandler(SplashActivity splash) {
		super(Looper.getMainLooper());
		this.splash = splash;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			splash.registerDevice();
			break;
		case 1000:
			// The shortcut flag in userSettings keeps the shortcut from being added again on later
			// launches.
			if (!splash.userSettings.isShortcutAdded()) {
				splash.addShortcut();
			}
			splash.preload2();
			break;
		case 100:
			splash.startActivity(new Intent(splash, MainTabActivity.class));
			// The splash finishes after starting the main tabs, so back from there leaves instead
			// of returning here.
			splash.finish();
			break;
		case 1002:
			splash.finish();
			break;
		default:
			break;
		}
	}
}
