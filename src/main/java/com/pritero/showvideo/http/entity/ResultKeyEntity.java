/*
 * Holds the key object returned after registration: user id, password, time and upgrade details.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册返回之后里面的key实体
 */
public class ResultKeyEntity extends BaseRequest implements Parcelable {

	/** 用户id */
	public String userid;
	/** 用户密码 */
	public String userpass;
	/** 返回的时间戳*/
	public String time;
	
	/** 升级信息 */
	public String upmess;
	
	/** 是否有升级版本 */
	public String update;
	
	/** url */
	public String url;
	
	/** 描述 */
	public String descri;
	
	/** 版本号 */
	public String version;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only userid, userpass and time are written, so upmess, update, url, descri and version are
	 * null after a parcel round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userid);
		dest.writeString(userpass);
		dest.writeString(time);
	}

	/**
	 * Reads the three strings in the order writeToParcel writes them.
	 */
	public static final Creator<ResultKeyEntity> CREATOR = new Creator<ResultKeyEntity>() {
		@Override
		public ResultKeyEntity createFromParcel(Parcel source) {
			ResultKeyEntity info = new ResultKeyEntity();
			info.userid = source.readString();
			info.userpass = source.readString();
			info.time = source.readString();
			return info;
		}

		@Override
		public ResultKeyEntity[] newArray(int size) {
			return new ResultKeyEntity[size];
		}
	};
}
