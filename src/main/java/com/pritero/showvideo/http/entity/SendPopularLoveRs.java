/*
 * Reply to a popularity send, with result, msg and a SendPopularLoveRsEntity key; only result and
 * msg cross the parcel, so a rebuilt instance has key null.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SendPopularLoveRs extends BaseRequest implements Parcelable {

	public SendPopularLoveRs() {

	}

	public String result;

	public String msg;

	public SendPopularLoveRsEntity key;

	/**
	 * Writes result and then msg, the order CREATOR reads them in.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(result);
		dest.writeString(msg);
	}

	public static final Creator<SendPopularLoveRs> CREATOR = new Creator<SendPopularLoveRs>() {
		@Override
		public SendPopularLoveRs createFromParcel(Parcel source) {
			SendPopularLoveRs info = new SendPopularLoveRs();
			info.result = source.readString();
			info.msg = source.readString();
			return info;
		}

		@Override
		public SendPopularLoveRs[] newArray(int size) {
			return new SendPopularLoveRs[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
