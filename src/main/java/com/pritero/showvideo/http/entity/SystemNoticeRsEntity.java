/*
 * One notice record of four strings, noticeid, title, content and time, made Parcelable. The
 * fields are written and read in that same order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemNoticeRsEntity extends BaseRequest implements Parcelable {

	public String noticeid;
	public String title;
	public String content;
	public String time;

	public static final Parcelable.Creator<SystemNoticeRsEntity> CREATOR = new Parcelable.Creator<SystemNoticeRsEntity>() {
		public SystemNoticeRsEntity createFromParcel(Parcel in) {
			// A field added to the class has to be read here at the position where writeToParcel
			// writes it, or every later field shifts.
			SystemNoticeRsEntity info = new SystemNoticeRsEntity();

			info.noticeid = in.readString();
			info.title = in.readString();
			info.content = in.readString();
			info.time = in.readString();
			return info;
		}

		public SystemNoticeRsEntity[] newArray(int size) {
			return new SystemNoticeRsEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(noticeid);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(time);

	}
}
