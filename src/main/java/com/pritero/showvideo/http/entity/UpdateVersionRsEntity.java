/*
 * Holds five strings from a reply, version, update, url, descri and isblack. It implements
 * Parcelable by writing them in that order and reading them back in the same order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateVersionRsEntity extends BaseRequest implements Parcelable {

    /**
     * 版本号
     */
    public String version;
    /**
     * 更新类型
     */
    public String update;
    /**
     * 更新地址
     */
    public String url;
    /**
     * 版本号描述
     */
    public String descri;
    /**
     * 是否黑名单
     */
    public String isblack;

    public static final Parcelable.Creator<UpdateVersionRsEntity> CREATOR = new Parcelable.Creator<UpdateVersionRsEntity>() {
        public UpdateVersionRsEntity createFromParcel(Parcel in) {
            // Reading order must mirror writeToParcel exactly, because Parcel stores values
            // without names; swapping two reads would put url into update and so on.
            UpdateVersionRsEntity info = new UpdateVersionRsEntity();

            info.version = in.readString();
            info.update = in.readString();
            info.url = in.readString();
            info.descri = in.readString();
            info.isblack = in.readString();
            return info;
        }

        public UpdateVersionRsEntity[] newArray(int size) {
            return new UpdateVersionRsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(update);
        dest.writeString(url);
        dest.writeString(descri);
        dest.writeString(isblack);

    }
}
