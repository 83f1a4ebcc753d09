/*
 * Holds a userid and isblack pair and moves it between Android components through Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ValidateLoginEntity extends BaseRequest implements Parcelable {
	public String userid;
	public String isblack;

	public static final Parcelable.Creator<ValidateLoginEntity> CREATOR = new Parcelable.Creator<ValidateLoginEntity>() {
		// Fields are read back in exactly the order writeToParcel writes them, userid then
		// isblack, so both sides must change together when a field is added.
		public ValidateLoginEntity createFromParcel(Parcel source) {
			ValidateLoginEntity p = new ValidateLoginEntity();
			p.userid = source.readString();
			p.isblack = source.readString();
			return p;
		}

		public ValidateLoginEntity[] newArray(int size) {
			return new ValidateLoginEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userid);
		dest.writeString(isblack);
	}
}
