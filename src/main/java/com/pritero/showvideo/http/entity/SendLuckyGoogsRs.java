/*
 * Reply to a lucky gift send, with result, msg, sender id, value, the two level fields, time and a
 * list of SendLuckyGoogsRsEntity items.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 赠送礼物返回的Entity
 */
public class SendLuckyGoogsRs extends BaseRequest implements Parcelable {

	public String result;
	public String msg;
	/** 发送id */
	public String userid;
	/** 发送数量 */
	public String value;
	public String talentlevel;
	public String richeslevel;
	public String time;

	/**
	 * list is not written to or read from the parcel, so it is null on an instance rebuilt by
	 * CREATOR.
	 */
	public ArrayList<SendLuckyGoogsRsEntity> list;

	/**
	 * Writes seven strings in the fixed order result, msg, userid, value, talentlevel,
	 * richeslevel, time, and createFromParcel reads them in that order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(result);
		dest.writeString(msg);
		dest.writeString(userid);
		dest.writeString(value);
		dest.writeString(talentlevel);
		dest.writeString(richeslevel);
		dest.writeString(time);
	}

	public static final Creator<SendLuckyGoogsRs> CREATOR = new Creator<SendLuckyGoogsRs>() {
		@Override
		public SendLuckyGoogsRs createFromParcel(Parcel source) {
			SendLuckyGoogsRs info = new SendLuckyGoogsRs();
			info.result = source.readString();
			info.msg = source.readString();
			info.userid = source.readString();
			info.value = source.readString();
			info.talentlevel = source.readString();
			info.richeslevel = source.readString();
			info.time = source.readString();
			return info;
		}

		@Override
		public SendLuckyGoogsRs[] newArray(int size) {
			return new SendLuckyGoogsRs[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
