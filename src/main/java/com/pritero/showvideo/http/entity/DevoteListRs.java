/*
 * Holds result, msg and a list of DevoteListRsEntity; its Parcelable methods write and read only
 * the two strings.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DevoteListRs extends BaseRequest implements Parcelable{

	public String result;
	public String msg;
	public ArrayList<DevoteListRsEntity> list;

	public static final Parcelable.Creator<DevoteListRs> CREATOR = new Parcelable.Creator<DevoteListRs>() {
		@Override
		public DevoteListRs createFromParcel(Parcel source) {
			DevoteListRs result = new DevoteListRs();
			result.result = source.readString();
			result.msg = source.readString();

			return result;
		}

		@Override
		public DevoteListRs[] newArray(int size) {
			return new DevoteListRs[size];
		}

	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// result goes first and msg second, the order createFromParcel reads them in.
		dest.writeString(result);
		dest.writeString(msg);
	}
	@Override
	public int describeContents() {
		return 0;
	}
}
