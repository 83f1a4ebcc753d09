/*
 * Response of the devote list call, holding result, msg and type strings plus todaylist and
 * totallist of DevoteListRsEntity rows, and parcelable for passing between Android components.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetNewDevoteListRs extends BaseRequest implements Parcelable{
	public String result;
	public String msg;
	public String type;
    public ArrayList<DevoteListRsEntity> todaylist;
    public ArrayList<DevoteListRsEntity> totallist;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel layout is result, msg, type; createFromParcel reads the same three strings in
		// this order, so any added field must go in at the same position in both.
		dest.writeString(this.result);
		dest.writeString(this.msg);
		dest.writeString(this.type);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<GetNewDevoteListRs> CREATOR = new Parcelable.Creator<GetNewDevoteListRs>()
	{
            @Override  
            public GetNewDevoteListRs createFromParcel(Parcel source) {
            	GetNewDevoteListRs jei = new GetNewDevoteListRs();
                   jei.result = source.readString();  
                   jei.msg = source.readString();  
                   jei.type = source.readString();  
                return jei;  
            }  
            @Override  
            public GetNewDevoteListRs[] newArray(int size) {  
                return new GetNewDevoteListRs[size];  
            }  
	};

	
}
