/*
 * Holds the points-to-money response: a result flag, msg, and an IntegralDiscountEntity as the
 * data object. It is Parcelable: writeToParcel writes result and then msg, and CREATOR reads them
 * back in that order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegralDiscountRs extends BaseRequest implements Parcelable {
    public String result;//        成功标志
    public String msg;//           成功：OK 失败：可以显示的错误提示信息
    public IntegralDiscountEntity key;//              数据内容Object

    @Override
    public int describeContents() {
        // Returns zero because only strings are written.
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<IntegralDiscountRs> CREATOR = new Parcelable.Creator() {
        public IntegralDiscountRs createFromParcel(Parcel source) {
            IntegralDiscountRs item = new IntegralDiscountRs();
            // The read order matches writeToParcel, so both sides must change together.
            item.result = source.readString();
            item.msg = source.readString();
            return item;
        }

        public IntegralDiscountRs[] newArray(int size) {
            return new IntegralDiscountRs[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.msg);
    }
}
