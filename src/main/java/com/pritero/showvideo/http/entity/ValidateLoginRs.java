/*
 * Holds the result and msg of a login validation plus a ValidateLoginEntity key, and parcels the
 * two strings.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户验证登录结果
 */

public class ValidateLoginRs extends BaseRequest implements Parcelable {

	public String result;
	public String msg;

	public ValidateLoginEntity key;

	public static final Parcelable.Creator<ValidateLoginRs> CREATOR = new Parcelable.Creator<ValidateLoginRs>() {

		// Only result and msg are read, in the order writeToParcel writes them; key is not part of
		// the parcel, so it is null in a copy made this way.
		public ValidateLoginRs createFromParcel(Parcel source) {
			ValidateLoginRs p = new ValidateLoginRs();
			p.result = source.readString();
			p.msg = source.readString();
			return p;
		}

		public ValidateLoginRs[] newArray(int size) {
			return new ValidateLoginRs[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(result);
		dest.writeString(msg);
	}

}
