/*
 * Holds the key object of an ordinary gift reply, whose value, userid, talentlevel, richeslevel,
 * msg and time all pass through a Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SendCommonGoodRsEntity extends BaseRequest implements Parcelable {

	public String value;

	public String userid;

	public String talentlevel;

	public String richeslevel;

	public String msg;

	public  String time;
	
	public SendCommonGoodRsEntity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the six strings in declaration order, and createFromParcel reads them back in the
	 * same order. A new field must go at the same position in both, or later values shift into the
	 * wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
		dest.writeString(userid);
		dest.writeString(talentlevel);
		dest.writeString(richeslevel);
		dest.writeString(msg);
		dest.writeString(time);
	}

	public static final Creator<SendCommonGoodRsEntity> CREATOR = new Creator<SendCommonGoodRsEntity>() {
		@Override
		public SendCommonGoodRsEntity createFromParcel(Parcel source) {
			SendCommonGoodRsEntity info = new SendCommonGoodRsEntity();
			info.value = source.readString();
			info.userid = source.readString();
			info.talentlevel = source.readString();
			info.richeslevel = source.readString();
			info.msg = source.readString();
			info.time = source.readString();
			return info;
		}

		@Override
		public SendCommonGoodRsEntity[] newArray(int size) {
			return new SendCommonGoodRsEntity[size];
		}
	};
	
}
