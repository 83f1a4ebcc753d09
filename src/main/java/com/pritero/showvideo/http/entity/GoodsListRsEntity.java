/*
 * Describes one gift in the gift list and makes it Parcelable. writeToParcel writes productid,
 * productname, updateDate, productvalue, productlevel and productIntegral in that order. CREATOR
 * reads the same six strings back in the same order into a new instance.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsListRsEntity extends BaseRequest implements Parcelable {

    public String productid;//礼物ID
    public String productname;//名称
    public String updateDate;//最后更新时间
    public String productvalue;//需消费多少币
    public String productlevel;//礼品级别
    public String productIntegral;//购买礼品会获得多少才子积分值
    public String remark;//礼物描述
    public String icourl;//礼物图片路径

    @Override
    public int describeContents() {
        // Returns zero because the flattened data holds only strings, with no file descriptors.
        return 0;
    }

    /*	productid	礼物ID	string
    productname	名称	string
    updateDate	最后更新时间	string
    productvalue	需消费多少币	string
    productlevel	礼品级别	string
    productIntegral	购买礼品会获得多少才子积分值	string*/

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<GoodsListRsEntity> CREATOR = new Parcelable.Creator() {
        public GoodsListRsEntity createFromParcel(Parcel source) {
            GoodsListRsEntity item = new GoodsListRsEntity();
            // The read sequence must match writeToParcel field for field. A single mismatch shifts
            // every later value into the wrong field.
            item.productid = source.readString();
            item.productname = source.readString();
            item.updateDate = source.readString();
            item.productvalue = source.readString();
            item.productlevel = source.readString();
            item.productIntegral = source.readString();

            return item;
        }

        // The framework uses this to allocate arrays when unparceling typed arrays of this class,
        // and the elements start null.
        public GoodsListRsEntity[] newArray(int size) {
            return new GoodsListRsEntity[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productid);
        dest.writeString(this.productname);
        dest.writeString(this.updateDate);
        dest.writeString(this.productvalue);
        dest.writeString(this.productlevel);
        dest.writeString(this.productIntegral);
    }
}
