/*
 * Parcelable reply holding result, msg and key as strings. All three fields travel, written and
 * read as result, msg, key, so a new field has to be added at the same position in both
 * writeToParcel and CREATOR.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SetPassRs extends BaseRequest implements Parcelable {

    public String result;
    public String msg;
    /**
     * 结果key
     */
    public String key;

    public static final Parcelable.Creator<SetPassRs> CREATOR = new Parcelable.Creator<SetPassRs>() {
        public SetPassRs createFromParcel(Parcel in) {
            SetPassRs info = new SetPassRs();

            info.result = in.readString();
            info.msg = in.readString();
            info.key = in.readString();

            return info;
        }

        public SetPassRs[] newArray(int size) {
            return new SetPassRs[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(msg);
        dest.writeString(key);

    }

    /**
     * Returns 0 since the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
