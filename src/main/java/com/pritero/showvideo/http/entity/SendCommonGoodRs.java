/*
 * Reply to an ordinary gift send, with result, msg and a SendCommonGoodRsEntity key; the parcel
 * carries result and msg only.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 赠送礼物返回的Entity
 */
public class SendCommonGoodRs implements Parcelable {

	public String result;
	public String msg;
	public SendCommonGoodRsEntity key;

	/**
	 * Rebuilds result and msg in write order, so key stays null on the copy.
	 */
	public static final Creator<SendCommonGoodRs> CREATOR = new Creator<SendCommonGoodRs>() {
		@Override
		public SendCommonGoodRs createFromParcel(Parcel source) {
			SendCommonGoodRs info = new SendCommonGoodRs();
			info.result = source.readString();
			info.msg = source.readString();

			return info;
		}

		@Override
		public SendCommonGoodRs[] newArray(int size) {
			return new SendCommonGoodRs[size];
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
