/*
 * Holds a server reply as public fields and lets it cross component boundaries as a Parcelable.
 * writeToParcel and CREATOR form a pair: the parcel carries only result and msg, written and read
 * in that order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServerResponseRs extends BaseRequest implements Parcelable {
    public String result;
    public String msg;
    /**
     * 结果返回
     */
    public ResultKeyEntity key;
    public ArrayList<UserInfoRsEntity> list;

    public static final Parcelable.Creator<ServerResponseRs> CREATOR = new Parcelable.Creator<ServerResponseRs>() {
        // Reads in the same order writeToParcel wrote, result then msg, so key and list stay null
        // on the rebuilt object.
        public ServerResponseRs createFromParcel(Parcel in) {
            ServerResponseRs info = new ServerResponseRs();
            info.result = in.readString();
            info.msg = in.readString();
            return info;
        }

        public ServerResponseRs[] newArray(int size) {
            return new ServerResponseRs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(msg);
    }

}
