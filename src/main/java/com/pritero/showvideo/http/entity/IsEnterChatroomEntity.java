/*
 * Carries the remaining kick time and the remaining chat-ban time as strings, and makes them
 * Parcelable. kicktime is written before banchattime, and CREATOR reads them back in that order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IsEnterChatroomEntity extends BaseRequest implements Parcelable {

    public String kicktime;//   踢出剩余时间
    public String banchattime;//    禁止发言剩余时间

    @Override
    public int describeContents() {
        // Returns zero since the parcel holds only strings.
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<IsEnterChatroomEntity> CREATOR = new Parcelable.Creator() {
        public IsEnterChatroomEntity createFromParcel(Parcel source) {
            IsEnterChatroomEntity item = new IsEnterChatroomEntity();
            // Uses the same order as writeToParcel; swapping these lines would exchange the two
            // times.
            item.kicktime = source.readString();
            item.banchattime = source.readString();

            return item;
        }

        public IsEnterChatroomEntity[] newArray(int size) {
            return new IsEnterChatroomEntity[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kicktime);
        dest.writeString(this.banchattime);
    }
}
