/*
 * Parcelable reply holding result, msg and a list of SystemNoticeRsEntity items. Unlike the
 * neighbouring reply classes, it does not extend BaseRequest.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SystemNoticeRs implements Parcelable {

	public String result;
	public String msg;
	/**
	 * 消息列表
	 */
	public ArrayList<SystemNoticeRsEntity> list;

	public static final Parcelable.Creator<SystemNoticeRs> CREATOR = new Parcelable.Creator<SystemNoticeRs>() {
		// Only result and msg are read, matching writeToParcel's order, so list is null on a
		// rebuilt object.
		public SystemNoticeRs createFromParcel(Parcel in) {
			SystemNoticeRs info = new SystemNoticeRs();
			info.result = in.readString();
			info.msg = in.readString();

			return info;
		}

		public SystemNoticeRs[] newArray(int size) {
			return new SystemNoticeRs[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(result);
		dest.writeString(msg);

	}
}
