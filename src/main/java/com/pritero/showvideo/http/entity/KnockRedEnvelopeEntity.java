/*
 * Carries the coin amount taken from a red envelope as a single string, and makes it Parcelable by
 * writing and reading getcoin alone.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KnockRedEnvelopeEntity extends BaseRequest implements Parcelable {
    public String getcoin;  //领取的才子珍币                                      为0 为已领取，没领取

    @Override
    public int describeContents() {
        // Returns zero because only a string is written.
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<KnockRedEnvelopeEntity> CREATOR = new Parcelable.Creator() {
        public KnockRedEnvelopeEntity createFromParcel(Parcel source) {
            KnockRedEnvelopeEntity item = new KnockRedEnvelopeEntity();
            // getcoin is the only value in the parcel, so reading and writing stay in step as long
            // as both touch just this field.
            item.getcoin = source.readString();
            return item;
        }

        public KnockRedEnvelopeEntity[] newArray(int size) {
            return new KnockRedEnvelopeEntity[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getcoin);
    }
}
