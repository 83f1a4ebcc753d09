/*
 * Holds the chat-room entry response: result and msg strings plus an IsEnterChatroomEntity as the
 * data object. It is Parcelable: writeToParcel writes result and then msg, and CREATOR reads them
 * back in that order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 是否可以进入聊天室
 */
public class IsEnterChatroomRs extends BaseRequest implements Parcelable {
    public String result;//        成功标志
    public String msg;//           成功：OK 失败：可以显示的错误提示信息
    public IsEnterChatroomEntity key;//              数据内容Object

    @Override
    public int describeContents() {
        // Returns zero because only strings are written.
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<IsEnterChatroomRs> CREATOR = new Parcelable.Creator() {
        public IsEnterChatroomRs createFromParcel(Parcel source) {
            IsEnterChatroomRs item = new IsEnterChatroomRs();
            // The read order matches writeToParcel, result then msg, so both sides must change
            // together.
            item.result = source.readString();
            item.msg = source.readString();
            return item;
        }

        public IsEnterChatroomRs[] newArray(int size) {
            return new IsEnterChatroomRs[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.msg);
    }
}
