/*
 * Response of the keyword call: result, msg and a GetKeyWordsEntity under key, made parcelable.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GetKeyWordsRs extends BaseRequest implements Parcelable{
	public String result;
	public String msg;
    public GetKeyWordsEntity key;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel layout is result then msg; the creator reads those two strings in the same
		// order.
		dest.writeString(this.result);
		dest.writeString(this.msg);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<GetKeyWordsRs> CREATOR = new Parcelable.Creator<GetKeyWordsRs>()
	{
            @Override  
            public GetKeyWordsRs createFromParcel(Parcel source) {
            	GetKeyWordsRs jei = new GetKeyWordsRs();
                   jei.result = source.readString();  
                   jei.msg = source.readString();  
                return jei;  
            }  
            @Override  
            public GetKeyWordsRs[] newArray(int size) {  
                return new GetKeyWordsRs[size];  
            }  
	};
}
