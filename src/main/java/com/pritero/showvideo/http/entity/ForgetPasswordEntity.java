/*
 * Holds the password and userid strings that ForgetPasswordRs carries under key, and writes them
 * to and reads them from a Parcel in that order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ForgetPasswordEntity extends BaseRequest implements Parcelable{
	public String password;
	public String userid;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is password then userid, and createFromParcel depends on it; a null value is
		// written and read back as null.
		dest.writeString(this.password);
		dest.writeString(this.userid);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<ForgetPasswordEntity> CREATOR = new Parcelable.Creator<ForgetPasswordEntity>()
	{
            @Override  
            public ForgetPasswordEntity createFromParcel(Parcel source) {
            	ForgetPasswordEntity jei = new ForgetPasswordEntity();
                   jei.password = source.readString();  
                   jei.userid  = source.readString();  
                return jei;  
            }  
            @Override  
            public ForgetPasswordEntity[] newArray(int size) {  
                return new ForgetPasswordEntity[size];  
            }  
	};
}
