/*
 * Carries two strings, the user's points and the money amount those points map to, and makes them
 * Parcelable. writeToParcel writes myIntegral and then discount, and CREATOR reads them back in
 * that order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 获取积分对应人民币
 */
public class IntegralDiscountEntity extends BaseRequest implements Parcelable {

    public String myIntegral;//	用户积分
    public String discount;//		传入的积分对应人民币

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<IntegralDiscountEntity> CREATOR = new Parcelable.Creator() {
        public IntegralDiscountEntity createFromParcel(Parcel source) {
            IntegralDiscountEntity item = new IntegralDiscountEntity();
            // The order must match writeToParcel; swapping these lines would put the amount into
            // myIntegral.
            item.myIntegral = source.readString();
            item.discount = source.readString();

            return item;
        }

        public IntegralDiscountEntity[] newArray(int size) {
            return new IntegralDiscountEntity[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.myIntegral);
        dest.writeString(this.discount);
    }
}
