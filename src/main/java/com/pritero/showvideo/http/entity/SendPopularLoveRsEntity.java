/*
 * Holds the key object of a popularity reply; all five of its fields are written to and read from
 * a Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 赠送人气返回之后里面的key实体
 */
public class SendPopularLoveRsEntity extends BaseRequest implements Parcelable {

	public SendPopularLoveRsEntity() {
	}

	/** 经验等级 */
	public String experiencelevel;
	/** 人气值 */
	public String userpopular;
	/** 时间 */
	public String time;
	/** 类型 */
	public String type;
	/** 描述 */
	public String des;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(experiencelevel);
		dest.writeString(userpopular);
		dest.writeString(time);
		dest.writeString(type);
		dest.writeString(des);
	}

	/**
	 * Reads the five strings in the order writeToParcel wrote them: experiencelevel, userpopular,
	 * time, type, des. Reordering only one side silently puts values into the wrong fields.
	 */
	public static final Creator<SendPopularLoveRsEntity> CREATOR = new Creator<SendPopularLoveRsEntity>() {
		@Override
		public SendPopularLoveRsEntity createFromParcel(Parcel source) {
			SendPopularLoveRsEntity info = new SendPopularLoveRsEntity();
			info.experiencelevel = source.readString();
			info.userpopular = source.readString();
			info.time = source.readString();
			info.type = source.readString();
			info.des = source.readString();
			return info;
		}

		@Override
		public SendPopularLoveRsEntity[] newArray(int size) {
			return new SendPopularLoveRsEntity[size];
		}
	};
}
