/*
 * Response of a game coin change with result, msg and a GameCoinChangeEntity under key; implements
 * Parcelable so it can be put into a Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GameCoinChangeRs extends BaseRequest implements Parcelable{
	public String result;
	public String msg;
    public GameCoinChangeEntity key;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel order is result, then msg; createFromParcel reads exactly these two strings
		// in the same order.
		dest.writeString(this.result);
		dest.writeString(this.msg);
	}
	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<GameCoinChangeRs> CREATOR = new Parcelable.Creator<GameCoinChangeRs>()
	{
            @Override  
            public GameCoinChangeRs createFromParcel(Parcel source) {
            	GameCoinChangeRs jei = new GameCoinChangeRs();
                   jei.result = source.readString();  
                   jei.msg = source.readString();  
                return jei;  
            }  
            @Override  
            public GameCoinChangeRs[] newArray(int size) {  
                return new GameCoinChangeRs[size];  
            }  
	};
}
