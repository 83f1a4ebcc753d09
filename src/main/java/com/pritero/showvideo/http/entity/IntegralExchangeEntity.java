/*
 * Carries two strings, the user's points balance and a description, and makes them Parcelable.
 * writeToParcel writes myIntegral and then des, and CREATOR reads them back in that order into a
 * new instance.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 才子珍币兑换帐号
 */
public class IntegralExchangeEntity extends BaseRequest implements Parcelable {

    public String myIntegral;//我的积分（才子珍币）
    public String des;//              描述

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<IntegralExchangeEntity> CREATOR = new Parcelable.Creator() {
        public IntegralExchangeEntity createFromParcel(Parcel source) {
            IntegralExchangeEntity item = new IntegralExchangeEntity();
            // Uses the same order as writeToParcel; a change on one side needs the same change on
            // the other.
            item.myIntegral = source.readString();
            item.des = source.readString();

            return item;
        }

        public IntegralExchangeEntity[] newArray(int size) {
            return new IntegralExchangeEntity[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.myIntegral);
        dest.writeString(this.des);
    }
}
