/*
 * Holds one honor list item (title, content, time, honorimage, honorimagedescription) as strings,
 * used as the element type of GetHonorListRs.list, and round-trips it through a Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GetHonorListRsEntity extends BaseRequest implements Parcelable{
	public String title;
	public String content;
	public String time;
	public String honorimage;
	public String honorimagedescription;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The five strings are written in declaration order with no field names, so
		// createFromParcel must read title, content, time, honorimage, honorimagedescription in
		// this exact order; null values survive as null.
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.time);
		dest.writeString(this.honorimage);
		dest.writeString(this.honorimagedescription);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<GetHonorListRsEntity> CREATOR = new Parcelable.Creator<GetHonorListRsEntity>()
	{
            @Override  
            public GetHonorListRsEntity createFromParcel(Parcel source) {
            	GetHonorListRsEntity jei = new GetHonorListRsEntity();
                   jei.title = source.readString();  
                   jei.content = source.readString();  
                   jei.time  = source.readString(); 
                   jei.honorimage  = source.readString(); 
                   jei.honorimagedescription  = source.readString(); 
                return jei;  
            }  
            @Override  
            public GetHonorListRsEntity[] newArray(int size) {  
                return new GetHonorListRsEntity[size];  
            }  
	};
}
