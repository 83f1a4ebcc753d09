/*
 * One entry of a lucky gift reply list, whose description, productid and lukeyvalue pass through a
 * Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SendLuckyGoogsRsEntity extends BaseRequest implements Parcelable {

	public String description;
	public String productid;
	/** 幸运值 */
	public String lukeyvalue;

	public SendLuckyGoogsRsEntity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes description, productid and lukeyvalue; createFromParcel must read them in this same
	 * order, or values shift between fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(description);
		dest.writeString(productid);
		dest.writeString(lukeyvalue);
	}

	public static final Creator<SendLuckyGoogsRsEntity> CREATOR = new Creator<SendLuckyGoogsRsEntity>() {
		@Override
		public SendLuckyGoogsRsEntity createFromParcel(Parcel source) {
			SendLuckyGoogsRsEntity info = new SendLuckyGoogsRsEntity();
			info.description = source.readString();
			info.productid = source.readString();
			info.lukeyvalue = source.readString();
			return info;
		}

		@Override
		public SendLuckyGoogsRsEntity[] newArray(int size) {
			return new SendLuckyGoogsRsEntity[size];
		}
	};
}
