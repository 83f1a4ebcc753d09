/*
 * Keeps the isTotal and keyword strings that GetKeyWordsRs returns under key, and writes them to
 * and restores them from a Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GetKeyWordsEntity extends BaseRequest implements Parcelable{
	public String isTotal;
	public String keyword;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is isTotal then keyword; createFromParcel reads them back in this order, so
		// both must change together.
		dest.writeString(this.isTotal);
		dest.writeString(this.keyword);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<GetKeyWordsEntity> CREATOR = new Parcelable.Creator<GetKeyWordsEntity>()
	{
            @Override  
            public GetKeyWordsEntity createFromParcel(Parcel source) {
            	GetKeyWordsEntity jei = new GetKeyWordsEntity();
                   jei.isTotal = source.readString();  
                   jei.keyword = source.readString();  
                return jei;  
            }  
            @Override  
            public GetKeyWordsEntity[] newArray(int size) {  
                return new GetKeyWordsEntity[size];  
            }  
	};
}
