/*
 * Holds the red-envelope response: result and msg strings plus a KnockRedEnvelopeEntity as the
 * data object. It is Parcelable: writeToParcel writes result and then msg, and CREATOR reads them
 * back in that order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抢红包http请求
 */
public class KnockRedEnvelopeRs extends BaseRequest implements Parcelable {
    public String result;
    public String msg;
    public KnockRedEnvelopeEntity key;

    @Override
    public int describeContents() {
        // Returns zero because only strings are written.
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<KnockRedEnvelopeRs> CREATOR = new Parcelable.Creator() {
        public KnockRedEnvelopeRs createFromParcel(Parcel source) {
            KnockRedEnvelopeRs item = new KnockRedEnvelopeRs();
            // The read order matches writeToParcel, result then msg, so both sides must change
            // together.
            item.result = source.readString();
            item.msg = source.readString();
            return item;
        }

        public KnockRedEnvelopeRs[] newArray(int size) {
            return new KnockRedEnvelopeRs[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.msg);
    }
}
