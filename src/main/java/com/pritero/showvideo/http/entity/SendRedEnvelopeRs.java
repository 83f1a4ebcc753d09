/*
 * Reply to a red envelope send, with result, msg and a GameCoinChangeEntity key.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 赠送红包返回的结果
 */
public class SendRedEnvelopeRs extends BaseRequest implements Parcelable {

	public String result;
	public String msg;
	public GameCoinChangeEntity key;

	/**
	 * Rebuilds only result and msg, in the order writeToParcel writes them, so key is null on the
	 * copy.
	 */
	public static final Creator<SendRedEnvelopeRs> CREATOR = new Creator<SendRedEnvelopeRs>() {
		@Override
		public SendRedEnvelopeRs createFromParcel(Parcel source) {
			SendRedEnvelopeRs info = new SendRedEnvelopeRs();
			info.result = source.readString();
			info.msg = source.readString();

			return info;
		}

		@Override
		public SendRedEnvelopeRs[] newArray(int size) {
			return new SendRedEnvelopeRs[size];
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
