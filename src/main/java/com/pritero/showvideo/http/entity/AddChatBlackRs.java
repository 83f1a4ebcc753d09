/*
 * Holds three strings, result, msg and key, and writes them to and reads them from an Android
 * Parcel in that same order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AddChatBlackRs extends BaseRequest implements Parcelable{

	public String result;
	public String msg;
	public String key;

	public static final Parcelable.Creator<AddChatBlackRs> CREATOR = new Parcelable.Creator<AddChatBlackRs>() {
		@Override
		public AddChatBlackRs createFromParcel(Parcel source) {
			AddChatBlackRs result = new AddChatBlackRs();
			// These reads must follow the order of writeToParcel; swapping two lines would
			// silently put values into the wrong fields.
			result.result = source.readString();
			result.msg = source.readString();
			result.key = source.readString();

			return result;
		}

		@Override
		public AddChatBlackRs[] newArray(int size) {
			return new AddChatBlackRs[size];
		}

	};
	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(result);
		dest.writeString(msg);
		dest.writeString(key);
	}

}
