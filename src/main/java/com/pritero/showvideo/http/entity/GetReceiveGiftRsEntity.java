/*
 * Describes one row of a received-gift list and makes it Parcelable. The row holds a gift id, user
 * id, name, image path, count and two earned values, all as strings. writeToParcel writes the
 * seven strings in field order, and CREATOR reads them back in the same order into a fresh
 * instance.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 在线直播主播收到礼物列表 的实体
 */
public class GetReceiveGiftRsEntity extends BaseRequest implements Parcelable {

    public String productid;//礼物ID
    public String userid;//主播ID
    public String username;//主播昵称
    public String userimage;//主播头像路径
    public String count;//总计收到的礼物数
    public String gettalentvalue;//获得的才子经验值
    public String getwealthvalue;//获得的财富值

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Creator<GetReceiveGiftRsEntity> CREATOR = new Creator() {
        public GetReceiveGiftRsEntity createFromParcel(Parcel source) {
            GetReceiveGiftRsEntity item = new GetReceiveGiftRsEntity();
            // The order is the same as in writeToParcel: productid, userid, username, userimage,
            // count, gettalentvalue, getwealthvalue. A new field must be added at the same place
            // in both methods.
            item.productid = source.readString();
            item.userid = source.readString();
            item.username = source.readString();
            item.userimage = source.readString();
            item.count = source.readString();
            item.gettalentvalue = source.readString();
            item.getwealthvalue = source.readString();

            return item;
        }

        public GetReceiveGiftRsEntity[] newArray(int size) {
            return new GetReceiveGiftRsEntity[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productid);
        dest.writeString(this.userid);
        dest.writeString(this.username);
        dest.writeString(this.userimage);
        dest.writeString(this.count);
        dest.writeString(this.gettalentvalue);
        dest.writeString(this.getwealthvalue);
    }
}
