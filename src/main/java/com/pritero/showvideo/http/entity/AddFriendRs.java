/*
 * Carries result, msg and key as strings and flattens them into an Android Parcel so the object
 * can travel inside a Bundle or Intent.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AddFriendRs extends BaseRequest implements Parcelable{

	public String result;
	public String msg;
	public String key;

	public static final Parcelable.Creator<AddFriendRs> CREATOR = new Parcelable.Creator<AddFriendRs>() {
		@Override
		public AddFriendRs createFromParcel(Parcel source) {
			AddFriendRs result = new AddFriendRs();
			result.result = source.readString();
			result.msg = source.readString();
			result.key = source.readString();

			return result;
		}

		@Override
		public AddFriendRs[] newArray(int size) {
			return new AddFriendRs[size];
		}

	};
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order result, msg, key is what createFromParcel reads back; a new field must
		// go into both methods at the same position.
		dest.writeString(result);
		dest.writeString(msg);
		dest.writeString(key);
	}

}
