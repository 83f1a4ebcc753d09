/*
 * Response listing chat black list users as UserInfoRsEntity objects, with result and msg strings,
 * made parcelable for passing between Android components.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetChatBlackListRs extends BaseRequest implements Parcelable{
	public String result;
	public String msg;
    public ArrayList<UserInfoRsEntity> list;
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes result then msg; createFromParcel reads back these same two strings in this order
		// into a new instance.
		dest.writeString(this.result);
		dest.writeString(this.msg);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<GetChatBlackListRs> CREATOR = new Parcelable.Creator<GetChatBlackListRs>()
	{
            @Override  
            public GetChatBlackListRs createFromParcel(Parcel source) {
            	GetChatBlackListRs jei = new GetChatBlackListRs();
                   jei.result = source.readString();  
                   jei.msg = source.readString();  
                return jei;  
            }  
            @Override  
            public GetChatBlackListRs[] newArray(int size) {  
                return new GetChatBlackListRs[size];  
            }  
	};
 
}
