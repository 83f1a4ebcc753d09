/*
 * Response to the forgotten password call, holding result, msg and a ForgetPasswordEntity under
 * key, and parcelable so it can be handed between Android components.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ForgetPasswordRs extends BaseRequest implements Parcelable{
	public String result;
	public String msg;
	public ForgetPasswordEntity key;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel layout is result followed by msg; createFromParcel reads them back in the
		// same sequence.
		dest.writeString(this.result);
		dest.writeString(this.msg);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<ForgetPasswordRs> CREATOR = new Parcelable.Creator<ForgetPasswordRs>()
	{
            @Override  
            public ForgetPasswordRs createFromParcel(Parcel source) {
            	ForgetPasswordRs jei = new ForgetPasswordRs();
                   jei.result = source.readString();  
                   jei.msg = source.readString();  
                return jei;  
            }  
            @Override  
            public ForgetPasswordRs[] newArray(int size) {  
                return new ForgetPasswordRs[size];  
            }  
	};
}
