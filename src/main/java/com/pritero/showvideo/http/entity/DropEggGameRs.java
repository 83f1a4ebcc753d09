/*
 * Response of the drop egg game call: result and msg strings plus a DropEggGameEntity under key,
 * parcelable so it can travel in a Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DropEggGameRs extends BaseRequest implements Parcelable{
	public String result;
	public String msg;
	public DropEggGameEntity key;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel format is result then msg; createFromParcel reads the same two strings in the
		// same order.
		dest.writeString(this.result);
		dest.writeString(this.msg);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<DropEggGameRs> CREATOR = new Parcelable.Creator<DropEggGameRs>()
	{
            @Override  
            public DropEggGameRs createFromParcel(Parcel source) {
            	DropEggGameRs jei = new DropEggGameRs();
                   jei.result = source.readString();  
                   jei.msg = source.readString();  
                return jei;  
            }  
            @Override  
            public DropEggGameRs[] newArray(int size) {  
                return new DropEggGameRs[size];  
            }  
	};
}
