/*
 * Holds the myGold, myGameBean and sign strings that GameCoinChangeRs carries under key, and moves
 * them through a Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GameCoinChangeEntity extends BaseRequest implements Parcelable{
	public String myGold;
	public String myGameBean;
	public String sign;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as myGold, myGameBean, sign; the reader in CREATOR follows the same order, so a
		// new field must be added at the same position in both.
		dest.writeString(this.myGold);
		dest.writeString(this.myGameBean);
		dest.writeString(this.sign);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<GameCoinChangeEntity> CREATOR = new Parcelable.Creator<GameCoinChangeEntity>()
	{
            @Override  
            public GameCoinChangeEntity createFromParcel(Parcel source) {
            	GameCoinChangeEntity jei = new GameCoinChangeEntity();
                   jei.myGold = source.readString();  
                   jei.myGameBean = source.readString();  
                   jei.sign  = source.readString(); 
                return jei;  
            }  
            @Override  
            public GameCoinChangeEntity[] newArray(int size) {  
                return new GameCoinChangeEntity[size];  
            }  
	};
}
