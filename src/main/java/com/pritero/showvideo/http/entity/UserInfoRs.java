/*
 * Parcelable reply holding result, msg, a flat list of UserInfoRsEntity and a list of such lists.
 * writeToParcel and CREATOR carry only result and msg, in that order, so both lists are null on an
 * object rebuilt from a Parcel.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserInfoRs implements Parcelable {

    public String result;
    public String msg;

    public static final Parcelable.Creator<UserInfoRs> CREATOR = new Parcelable.Creator<UserInfoRs>() {
        public UserInfoRs createFromParcel(Parcel in) {
            UserInfoRs info = new UserInfoRs();
            info.result = in.readString();
            info.msg = in.readString();
            return info;
        }

        public UserInfoRs[] newArray(int size) {
            return new UserInfoRs[size];
        }
    };

    public ArrayList<UserInfoRsEntity> list;
    public ArrayList<ArrayList<UserInfoRsEntity>> lists;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(msg);
    }

}
