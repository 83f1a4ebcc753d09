/*
 * Holds a user record from a reply as public strings, plus a nested list of further
 * UserInfoRsEntity objects, and implements Parcelable. writeToParcel and CREATOR move 31 of the
 * string fields as a fixed sequence, with userpopular first and fanscount last. The four
 * experience fields and list are not in that sequence. After a round trip through a Parcel, the
 * experience values are therefore null and list is the empty list from its initializer.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserInfoRsEntity extends BaseRequest implements Parcelable {

    /**
     * 人气
     */
    public String userpopular;
    /**
     * 帐号余额
     */
    public String coins;
    /**
     * 产品ID
     */
    public String productid;
    /**
     * 主播房间ID
     */
    public String roomid;
    /**
     * 主播视频的流地址
     */
    public String roomVedioLink;


    /**
     * 主播是否在线标志
     */
    public String roomisonline;

    /**
     * 主播，或则观看主播的用户id
     */
    public String userid;

    /**
     * 好友的姓名
     */
    public String username;

    /**
     * 好友的星等级，又叫天赋等级
     */
    public String talentlevel;
    /**
     * 好友的财富等级
     */
    public String richeslevel;
    /**
     * 用户角色
     */
    public String role;

    /**
     * 好友的用户头像
     */
    public String headiconurl;
    /**
     * 图集
     */
    public String useralbumrq;
    /**
     * 性别
     */
    public String sex;
    /**
     * 用户年龄
     */
    public String age;
    /**
     * 用户签名
     */
    public String address;
    /**
     * 礼物
     */
    public String getgift;
    /**
     * 是否为好友
     */
    public String myfriend;
    /**
     * 用于绑定或则注册时，返回查看我的
     */
    public String myGold;

    /**
     * 用于绑定或则注册时，返回查看我的
     */
    public String myIntegral;

    /**
     * 用于绑定或则注册时，返回查看我的
     */
    public String myGameBean;
    /**
     * 账号是否已经绑过邮箱
     */
    public String isbangemail;

    /**
     * 用于 在绑定邮箱的时候 返回的信息
     */
    public String consumeGold;
    /**
     * 用于 在绑定邮箱的时候 返回的信息
     */
    public String consumeIntegral;

    /**
     * 用于绑定或则注册时，返回查看下一等级
     */
    public String nextTalentlevel;

    /**
     * 用于绑定或则注册时，返回查看下一财富等级
     */
    public String nextRicheslevel;

    /**
     * 用于绑定或则注册时，返回查看我的
     */
    public String nextTalent;

    /**
     * 用于绑定或则注册时，返回查看我的
     */
    public String nextRiches;
    /**
     * 财富等级
     */
    public String richlever;
    /**
     * 关注数量
     */
    public String attentioncount;
    /**
     * 粉丝数量
     */
    public String fanscount;

    /**
     * 用户经验等级
     */
    public String experiencelevel;
    /**
     * 用户当前经验值
     */
    public String currentexperience;

    /**
     * 用户下一经验等级
     */
    public String nextexperiencelevel;
    /**
     * 用户下一等级经验值
     */
    public String nextexperience;

    /**
     * Initialized to an empty list, so no instance, including one built by CREATOR, starts with
     * list null. It is not parceled.
     */
    public ArrayList<UserInfoRsEntity> list = new ArrayList<UserInfoRsEntity>();

    /**
     * Calls the BaseRequest constructor explicitly. CREATOR relies on this no-argument constructor
     * to build each instance.
     */
    public UserInfoRsEntity() {
        super();
    }


    @Override
    public int describeContents() {
        // 0 signals that no file descriptors are among the parceled values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userpopular);
        dest.writeString(coins);
        dest.writeString(productid);
        dest.writeString(roomid);
        dest.writeString(roomVedioLink);
        dest.writeString(roomisonline);
        dest.writeString(userid);
        dest.writeString(username);
        dest.writeString(talentlevel);
        dest.writeString(richeslevel);
        dest.writeString(role);
        dest.writeString(headiconurl);

        dest.writeString(useralbumrq);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(address);

        dest.writeString(getgift);

        dest.writeString(myfriend);
        dest.writeString(myGold);
        dest.writeString(myIntegral);
        dest.writeString(myGameBean);
        dest.writeString(isbangemail);
        dest.writeString(consumeGold);
        dest.writeString(consumeIntegral);
        dest.writeString(nextTalentlevel);
        dest.writeString(nextRicheslevel);
        dest.writeString(nextTalent);
        dest.writeString(nextRiches);

        dest.writeString(richlever);
        dest.writeString(attentioncount);
        // fanscount is the last value written. A reader that stops earlier or reads further
        // misaligns with whatever the Parcel holds next.
        dest.writeString(fanscount);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling the class, so it has
     * to stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<UserInfoRsEntity> CREATOR = new Parcelable.Creator<UserInfoRsEntity>() {
        // Reads the 31 strings back in exactly writeToParcel's order. Because every value is a
        // string, a reordered or missing read shifts later values into the wrong fields rather
        // than failing.
        public UserInfoRsEntity createFromParcel(Parcel in) {
            UserInfoRsEntity info = new UserInfoRsEntity();
            info.userpopular = in.readString();
            info.coins = in.readString();
            info.productid = in.readString();
            info.roomid = in.readString();
            info.roomVedioLink = in.readString();
            info.roomisonline = in.readString();
            info.userid = in.readString();
            info.username = in.readString();
            info.talentlevel = in.readString();
            info.richeslevel = in.readString();
            info.role = in.readString();
            info.headiconurl = in.readString();
            info.useralbumrq = in.readString();
            info.sex = in.readString();
            info.age = in.readString();
            info.address = in.readString();
            info.getgift = in.readString();
            info.myfriend = in.readString();
            info.myGold = in.readString();
            info.myIntegral = in.readString();
            info.myGameBean = in.readString();
            info.isbangemail = in.readString();
            info.consumeGold = in.readString();
            info.consumeIntegral = in.readString();
            info.nextTalentlevel = in.readString();
            info.nextRicheslevel = in.readString();
            info.nextTalent = in.readString();
            info.nextRiches = in.readString();
            info.richlever = in.readString();
            info.attentioncount = in.readString();
            info.fanscount = in.readString();
            return info;
        }

        // Parcel uses this to allocate arrays of this type, and the entries start null.
        public UserInfoRsEntity[] newArray(int size) {
            return new UserInfoRsEntity[size];
        }
    };
}
