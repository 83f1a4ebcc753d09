/*
 * Response to a feedback call with result, msg and key strings, parcelable in that field order;
 * unlike the other response classes here it does not extend BaseRequest.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackRs  implements Parcelable{
	public String result;
	public String msg;
	public String key;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads result, msg, key in this order, so any reordering or new field
		// must be made in both places together.
		dest.writeString(this.result);
		dest.writeString(this.msg);
		dest.writeString(this.key);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<FeedbackRs> CREATOR = new Parcelable.Creator<FeedbackRs>()
	{
            @Override  
            public FeedbackRs createFromParcel(Parcel source) {
            	FeedbackRs jei = new FeedbackRs();
                   jei.result = source.readString();  
                   jei.msg = source.readString();  
                   jei.key = source.readString();  
                return jei;  
            }  
            @Override  
            public FeedbackRs[] newArray(int size) {  
                return new FeedbackRs[size];  
            }  
	};
}
