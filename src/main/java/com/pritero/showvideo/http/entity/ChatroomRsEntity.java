/*
 * Holds fifteen string fields for one entry, writes all of them to an Android Parcel, and restores
 * them through CREATOR in the same sequence.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatroomRsEntity extends BaseRequest implements Parcelable{

	/**
	 * Every field is a String, including count and the level values, so numeric data arrives as
	 * text and must be parsed where it is used.
	 */
	public String roomid;
	public String roomimage;
	public String roomVedioLink;
	public String roomisonline;
	public String userid;
	public String username;
	public String usertalentlevel;
	public String userwealthlever;
	public String userpopular;
	public String useralbums;
	public String useronlinetime;
	public String userimage;
	public String useridentity;
	public String count;
	public String address;

	public static final Parcelable.Creator<ChatroomRsEntity> CREATOR = new Parcelable.Creator<ChatroomRsEntity>() {
		@Override
		public ChatroomRsEntity createFromParcel(Parcel source) {
			ChatroomRsEntity result = new ChatroomRsEntity();
			// These fifteen reads mirror the fifteen writes in writeToParcel one to one. Inserting
			// a field in one list but not the other shifts every later value into the wrong field.
			result.roomid = source.readString();
			result.roomimage = source.readString();
			result.roomVedioLink = source.readString();
			result.roomisonline = source.readString();
			result.userid = source.readString();
			result.username = source.readString();
			result.usertalentlevel = source.readString();
			result.userwealthlever = source.readString();
			result.userpopular = source.readString();
			result.useralbums = source.readString();
			result.useronlinetime = source.readString();
			result.userimage = source.readString();
			result.useridentity = source.readString();
			result.count = source.readString();
			result.address = source.readString();

			return result;
		}

		@Override
		public ChatroomRsEntity[] newArray(int size) {
			// Allocates slots only; each stays null until filled.
			return new ChatroomRsEntity[size];
		}

	};
	@Override
	public int describeContents() {
		// 0 means no file descriptors are written.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order runs from roomid first to address last; keep it identical to the reads in
		// createFromParcel.
		dest.writeString(roomid);
		dest.writeString(roomimage);
		dest.writeString(roomVedioLink);
		dest.writeString(roomisonline);
		dest.writeString(userid);
		dest.writeString(username);
		dest.writeString(usertalentlevel);
		dest.writeString(userwealthlever);
		dest.writeString(userpopular);
		dest.writeString(useralbums);
		dest.writeString(useronlinetime);
		dest.writeString(userimage);
		dest.writeString(useridentity);
		dest.writeString(count);
		dest.writeString(address);
	}

}
