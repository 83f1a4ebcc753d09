/*
 * Handles choosing a head picture: a dialog starts either the camera, which writes to a fixed
 * cache file, or a gallery picker. The host activity must pass its onActivityResult code and data
 * to resultPhoto. That method sends either image on to the crop screen, and only for the crop
 * result does it return the bitmap.
 */
package com.pritero.showvideo.pic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像选择: takes a photo or picks one from the gallery, then crops it to a square. Request
 * codes: 1 camera, 2 gallery, 3 crop (the only one that gives the bitmap).
 */
public class UploadImage {
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;
	public static final int REQUEST_CROP = 3;

	private Activity mActivity;
	private File mCameraFile;

	public UploadImage(Activity activity) {
		mActivity = activity;
		// The same file is reused for every camera shot, so each photo replaces the previous one.
		mCameraFile = new File(activity.getExternalCacheDir(), "head_camera.jpg");
	}

	/** 选择拍照或相册 */
	public void clickUploadImage() {
		new AlertDialog.Builder(mActivity).setTitle("设置头像")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera; any other item is the gallery.
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
							mActivity.startActivityForResult(intent, REQUEST_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							mActivity.startActivityForResult(intent, REQUEST_GALLERY);
						}
					}
				}).show();
	}

	/**
	 * Camera and gallery results go on to the crop screen and give null; the crop result gives
	 * the cropped bitmap.
	 */
	public Bitmap resultPhoto(int requestCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAMERA:
			startCrop(Uri.fromFile(mCameraFile));
			return null;
		case REQUEST_GALLERY:
			// Expects non-null data carrying the picked image's URI.
			startCrop(data.getData());
			return null;
		case REQUEST_CROP:
			Bundle extras = data.getExtras();
			return extras == null ? null : (Bitmap) extras.getParcelable("data");
		default:
			return null;
		}
	}

	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The crop is 1:1 and scaled to 120 by 120 pixels; because return-data is true, the image
		// comes back inline as the "data" extra read in resultPhoto.
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, REQUEST_CROP);
	}
}
