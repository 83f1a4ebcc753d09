/*
 * Holds the four string values of a drop egg game result (myGold, myGameBean, productid, count),
 * reached through DropEggGameRs.key, and flattens them into a Parcel and back.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DropEggGameEntity extends BaseRequest implements Parcelable{
	public String myGold;
	public String myGameBean;
	public String productid;
	public String count;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written by position; createFromParcel below must read myGold, myGameBean,
		// productid, count in this same order or the values shift into the wrong fields.
		dest.writeString(this.myGold);
		dest.writeString(this.myGameBean);
		dest.writeString(this.productid);
		dest.writeString(this.count);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<DropEggGameEntity> CREATOR = new Parcelable.Creator<DropEggGameEntity>()
	{
            @Override  
            public DropEggGameEntity createFromParcel(Parcel source) {
            	DropEggGameEntity jei = new DropEggGameEntity();
                   jei.myGold = source.readString();  
                   jei.myGameBean = source.readString();  
                   jei.productid  = source.readString(); 
                   jei.count  = source.readString();  
                return jei;  
            }  
            @Override  
            public DropEggGameEntity[] newArray(int size) {  
                return new DropEggGameEntity[size];  
            }  
	};
}
