/*
 * Parcelable reply with result, msg and path strings. The parcel holds only result and msg,
 * written and read in that order, so path is null after unparceling.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadImgRs extends BaseRequest implements Parcelable {


    public String result;
    public String msg;
    public String path;

    public static final Parcelable.Creator<UploadImgRs> CREATOR = new Parcelable.Creator<UploadImgRs>() {
        public UploadImgRs createFromParcel(Parcel in) {
            UploadImgRs info = new UploadImgRs();
            info.result = in.readString();
            info.msg = in.readString();

            return info;
        }

        public UploadImgRs[] newArray(int size) {
            return new UploadImgRs[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(msg);
    }

    /**
     * Returns 0 because none of the parceled values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
