/*
 * Holds a received-gift list response: result and msg strings plus a list of
 * GetReceiveGiftRsEntity rows. It can pass through an Android Parcel: writeToParcel writes result
 * and then msg, and CREATOR reads them back in that order into a new instance.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 在线直播主播收到礼物列表
 */
public class GetReceiveGiftRs extends BaseRequest implements Parcelable {
    public String result;
    public String msg;
    public ArrayList<GetReceiveGiftRsEntity> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Creator<GetReceiveGiftRs> CREATOR = new Creator() {
        public GetReceiveGiftRs createFromParcel(Parcel source) {
            GetReceiveGiftRs item = new GetReceiveGiftRs();
            // Reads must follow the write order in writeToParcel, result then msg, or the two
            // values swap.
            item.result = source.readString();
            item.msg = source.readString();

            return item;
        }

        public GetReceiveGiftRs[] newArray(int size) {
            return new GetReceiveGiftRs[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.msg);
    }
}
