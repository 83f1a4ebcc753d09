/*
 * Carries one row of a devote list as four strings, used by GetNewDevoteListRs for its todaylist
 * and totallist, and makes it a Parcelable so it can be passed through an Android Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DevoteListRsEntity extends BaseRequest implements Parcelable{
	public String userid;
	public String username;
	public String count;
	public String level;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel has no field names, so the write order userid, username, count, level is the
		// format; createFromParcel reads it back in this exact order, and a null field round-trips
		// as null.
		dest.writeString(this.userid);
		dest.writeString(this.username);
		dest.writeString(this.count);
		dest.writeString(this.level);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<DevoteListRsEntity> CREATOR = new Parcelable.Creator<DevoteListRsEntity>()
	{
            @Override  
            public DevoteListRsEntity createFromParcel(Parcel source) {
            	DevoteListRsEntity jei = new DevoteListRsEntity();
                   jei.userid = source.readString();  
                   jei.username = source.readString();  
                   jei.count  = source.readString(); 
                   jei.level  = source.readString();  
                return jei;  
            }  
            @Override  
            public DevoteListRsEntity[] newArray(int size) {  
                return new DevoteListRsEntity[size];  
            }  
	};
}
