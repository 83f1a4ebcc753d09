/*
 * Holds the values of a login response as strings and lets Android pass them between components as
 * a Parcelable. writeToParcel and CREATOR.createFromParcel move the nine fields in one fixed
 * order, so the two lists must stay in step. Null fields pass through writeString and readString
 * as null.
 */
package com.pritero.showvideo.xmpp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginRs  implements Parcelable{
 /**
  * Every value is kept as text, including the port, length and interval fields, and no getter
  * converts it.
  */
 private String Result;
 private String Fps_ip;
 private String Fps_port;
 private String msgLen;
 private String hislen;
 private String grouphismsglen;
 private String groupshowmsglen;
private String heart_Interval;
 private String Meet_Interval;
 public LoginRs()
 {
	 
 }
public String getResult() {
	return Result;
}
public void setResult(String result) {
	Result = result;
}


public String getFps_ip() {
	return Fps_ip;
}
public void setFps_ip(String fps_ip) {
	Fps_ip = fps_ip;
}
public String getFps_port() {
	return Fps_port;
}
public void setFps_port(String fps_port) {
	Fps_port = fps_port;
}
public String getMsgLen() {
	return msgLen;
}
public void setMsgLen(String msgLen) {
	this.msgLen = msgLen;
}
public String getHislen() {
	return hislen;
}
public void setHislen(String hislen) {
	this.hislen = hislen;
}
public String getGrouphismsglen() {
	return grouphismsglen;
}
public void setGrouphismsglen(String grouphismsglen) {
	this.grouphismsglen = grouphismsglen;
}
public String getGroupshowmsglen() {
	return groupshowmsglen;
}
public void setGroupshowmsglen(String groupshowmsglen) {
	this.groupshowmsglen = groupshowmsglen;
}

public String getHeart_Interval() {
	return heart_Interval;
}
public void setHeart_Interval(String heart_Interval) {
	this.heart_Interval = heart_Interval;
}

public String getMeet_Interval() {
	return Meet_Interval;
}
public void setMeet_Interval(String meet_Interval) {
	Meet_Interval = meet_Interval;
}
/**
 * Reads the fields in exactly the order writeToParcel writes them; a new field must be added at
 * the same position in both, or every later field is read into the wrong slot.
 */
public static final Parcelable.Creator<LoginRs> CREATOR = new Parcelable.Creator<LoginRs>() {
	@Override
	public LoginRs createFromParcel(Parcel source) {
		LoginRs rs = new LoginRs();
		rs.Result = source.readString();
		rs.Fps_ip = source.readString();
		rs.Fps_port = source.readString();
		rs.msgLen = source.readString();
		rs.hislen = source.readString();
		rs.grouphismsglen = source.readString();
		rs.groupshowmsglen = source.readString();
		rs.heart_Interval = source.readString();
		rs.Meet_Interval = source.readString();
		return rs;
	}
	@Override
	public LoginRs[] newArray(int size) {
		return new LoginRs[size];
	}
};
@Override
public int describeContents() {
	// 0 because no file descriptors are written to the parcel.
	return 0;
}
@Override
public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(Result);
	dest.writeString(Fps_ip);
	dest.writeString(Fps_port);
	dest.writeString(msgLen);
	dest.writeString(hislen);
	dest.writeString(grouphismsglen);
	dest.writeString(groupshowmsglen);
	dest.writeString(heart_Interval);
	dest.writeString(Meet_Interval);
	
}

}
