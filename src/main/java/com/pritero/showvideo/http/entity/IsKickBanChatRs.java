/*
 * Holds the result of a kick or chat-ban request as result and msg strings, with no data object.
 * It is Parcelable: writeToParcel writes result and then msg, and CREATOR reads them back in that
 * order.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IsKickBanChatRs extends BaseRequest implements Parcelable {
    public String result;//        成功标志
    public String msg;//           成功：OK 失败：可以显示的错误提示信息

    @Override
    public int describeContents() {
        // Returns zero since only strings are flattened.
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<IsKickBanChatRs> CREATOR = new Parcelable.Creator() {
        public IsKickBanChatRs createFromParcel(Parcel source) {
            IsKickBanChatRs item = new IsKickBanChatRs();
            // Matches the write order in writeToParcel.
            item.result = source.readString();
            item.msg = source.readString();
            return item;
        }

        public IsKickBanChatRs[] newArray(int size) {
            return new IsKickBanChatRs[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.msg);
    }
}
