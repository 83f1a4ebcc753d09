/*
 * Response holder for a payment request, with result, msg and an OrderPayEntity key; only result
 * and msg go through the parcel, so an instance rebuilt by CREATOR has key null.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderPayRs extends BaseRequest implements Parcelable{
	public  OrderPayRs() {
	}
	
	public String result;
	
	public String msg;
	

	public OrderPayEntity key;


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(result);
		dest.writeString(msg);
	}
	
	/**
	 * Reads result and then msg, the order writeToParcel uses.
	 */
	public static final Creator<OrderPayRs> CREATOR=new Creator<OrderPayRs>() {
		@Override
		public OrderPayRs createFromParcel(Parcel source) {
			OrderPayRs info = new OrderPayRs();
			info.result = source.readString();
			info.msg = source.readString();
			return info;
		}

		@Override
		public OrderPayRs[] newArray(int size) {
			return new OrderPayRs[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
