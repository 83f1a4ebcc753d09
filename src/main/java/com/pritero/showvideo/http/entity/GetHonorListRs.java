/*
 * Response for the honor list: result and msg strings plus a list of GetHonorListRsEntity items,
 * parcelable so the object can go into a Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetHonorListRs extends BaseRequest implements Parcelable{
	public String result;
	public String msg;
   public ArrayList<GetHonorListRsEntity> list;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel format is result then msg; the creator reads them back in the same order into
		// a new instance.
		dest.writeString(this.result);
		dest.writeString(this.msg);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<GetHonorListRs> CREATOR = new Parcelable.Creator<GetHonorListRs>()
	{
            @Override  
            public GetHonorListRs createFromParcel(Parcel source) {
            	GetHonorListRs jei = new GetHonorListRs();
                   jei.result = source.readString();  
                   jei.msg = source.readString();  
                return jei;  
            }  
            @Override  
            public GetHonorListRs[] newArray(int size) {  
                return new GetHonorListRs[size];  
            }  
	};
}
