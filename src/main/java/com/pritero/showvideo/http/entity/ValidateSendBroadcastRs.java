/*
 * Result of a broadcast announcement, holding result and msg strings plus a GameCoinChangeEntity
 * key, with only the two strings carried through Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ValidateSendBroadcastRs extends BaseRequest implements Parcelable {


	public String result;
	public String msg;
	public GameCoinChangeEntity key;

	public static final Parcelable.Creator<ValidateSendBroadcastRs> CREATOR = new Parcelable.Creator<ValidateSendBroadcastRs>() {
		// Reads result then msg, matching writeToParcel; key is neither written nor read, so it
		// stays null after unparcelling.
		public ValidateSendBroadcastRs createFromParcel(Parcel source) {
			ValidateSendBroadcastRs p = new ValidateSendBroadcastRs();
			p.result = source.readString();
			p.msg = source.readString();
			return p;
		}

		public ValidateSendBroadcastRs[] newArray(int size) {
			return new ValidateSendBroadcastRs[size];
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
	}
}
