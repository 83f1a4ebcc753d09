/*
 * Carries the result and msg strings of a profile update and lets Android pass them between
 * components as a Parcelable.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoUpdateRs extends BaseRequest implements Parcelable {
	public String result;
	public String msg;

	public static final Parcelable.Creator<UserInfoUpdateRs> CREATOR = new Parcelable.Creator<UserInfoUpdateRs>() {

		// Reads in the same order writeToParcel writes, result then msg; changing one order
		// without the other swaps the two fields.
		public UserInfoUpdateRs createFromParcel(Parcel source) {
			UserInfoUpdateRs p = new UserInfoUpdateRs();
			p.result = source.readString();
			p.msg = source.readString();
			return p;
		}

		public UserInfoUpdateRs[] newArray(int size) {
			return new UserInfoUpdateRs[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(result);
		dest.writeString(msg);
	}

}
