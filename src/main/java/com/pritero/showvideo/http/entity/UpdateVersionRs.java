/*
 * Parcelable reply with result, msg and key, an UpdateVersionRsEntity holding the details.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateVersionRs extends BaseRequest implements Parcelable {
    public String result;
    public String msg;
    /**
     * 请求返回的结果
     */
    public UpdateVersionRsEntity key;

    public static final Parcelable.Creator<UpdateVersionRs> CREATOR = new Parcelable.Creator<UpdateVersionRs>() {
        public UpdateVersionRs createFromParcel(Parcel in) {
            UpdateVersionRs info = new UpdateVersionRs();

            // Only result and msg are read, in writeToParcel's order, so key is null on the
            // rebuilt object. UpdateVersionRsEntity is Parcelable itself and can be parceled on
            // its own.
            info.result = in.readString();
            info.msg = in.readString();

            return info;
        }

        public UpdateVersionRs[] newArray(int size) {
            return new UpdateVersionRs[size];
        }
    };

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
