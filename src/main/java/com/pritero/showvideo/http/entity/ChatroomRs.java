/*
 * Holds a result string, a message and three ChatroomRsEntity lists, and implements Parcelable
 * over the two strings only.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChatroomRs implements Parcelable{

	public String result;
	public String msg;
	public ArrayList<ChatroomRsEntity> list;
	public ArrayList<ChatroomRsEntity> recommendlist;
	public ArrayList<ChatroomRsEntity> onlinelist;

	public static final Parcelable.Creator<ChatroomRs> CREATOR = new Parcelable.Creator<ChatroomRs>() {
		@Override
		public ChatroomRs createFromParcel(Parcel source) {
			ChatroomRs result = new ChatroomRs();
			result.result = source.readString();
			result.msg = source.readString();

			return result;
		}

		@Override
		public ChatroomRs[] newArray(int size) {
			return new ChatroomRs[size];
		}

	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes result, then msg; createFromParcel reads them back in that order.
		dest.writeString(result);
		dest.writeString(msg);
	}

}
