/*
 * Holds three strings, result, msg and key, and round-trips them through an Android Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BindingEmailRs extends BaseRequest implements Parcelable{

	public String result;
	public String msg;
	public String key;

	public static final Parcelable.Creator<BindingEmailRs> CREATOR = new Parcelable.Creator<BindingEmailRs>() {
		@Override
		public BindingEmailRs createFromParcel(Parcel source) {
			BindingEmailRs result = new BindingEmailRs();
			// The object is rebuilt field by field in the exact order writeToParcel wrote them.
			result.result = source.readString();
			result.msg = source.readString();
			result.key = source.readString();

			return result;
		}

		@Override
		public BindingEmailRs[] newArray(int size) {
			// Only allocates the array; every slot starts out null.
			return new BindingEmailRs[size];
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
		dest.writeString(key);
	}

}
