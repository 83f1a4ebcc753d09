/*
 * Holds a gift-list response, result and msg plus a list of GoodsListRsEntity items. It implements
 * Parcelable so it can be passed through an Android Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GoodsListRs extends BaseRequest implements Parcelable {
    public String result;
    public String msg;
    public ArrayList<GoodsListRsEntity> list;

    @Override
    public int describeContents() {
        return 0;
    }


    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<GoodsListRs> CREATOR = new Parcelable.Creator() {
        public GoodsListRs createFromParcel(Parcel source) {
            GoodsListRs item = new GoodsListRs();
            // Reads result and then msg, mirroring writeToParcel, so both sides must change
            // together.
            item.result = source.readString();
            item.msg = source.readString();

            return item;
        }

        public GoodsListRs[] newArray(int size) {
            return new GoodsListRs[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.msg);
    }
}
