/*
 * Wraps one string, res, as a Parcelable reply. It can be built empty, from the first element of a
 * string array, or from a Parcel, and writeToParcel writes res as the parcel's only value.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SetHeadImgRs extends BaseRequest implements Parcelable {

    private String res;

    public static final Parcelable.Creator<SetHeadImgRs> CREATOR = new Parcelable.Creator<SetHeadImgRs>() {
        public SetHeadImgRs createFromParcel(Parcel in) {
            SetHeadImgRs info = new SetHeadImgRs();
            info.res = in.readString();
            return info;
        }

        public SetHeadImgRs[] newArray(int size) {
            return new SetHeadImgRs[size];
        }
    };

    public SetHeadImgRs() {
    }

    /**
     * Takes info[0] and ignores any further elements. A null or empty array throws before res is
     * set.
     */
    public SetHeadImgRs(String[] info) {
        super();

        res = info[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(res);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * Defers to the inherited toString, so res does not appear in the text.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
