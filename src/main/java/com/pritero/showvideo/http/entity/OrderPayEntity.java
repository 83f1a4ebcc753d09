/*
 * Holds the fields of a car or red-packet payment order, moves them between Android components as
 * a Parcelable, and builds the quoted order string that ends with the signature. writeToParcel and
 * CREATOR.createFromParcel handle all twenty-seven strings in one fixed order, so both lists must
 * change together when a field is added. getOrderInfo reads whatever fields were set before it is
 * called.
 */
package com.pritero.showvideo.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URLEncoder;

/**
 * 座驾或者红包支付的实体
 */
public class OrderPayEntity extends BaseRequest implements Parcelable {
	// 商户ID
	public String partner ;

	// 商户网站唯一订单号
	public String outTradeNo ;

	// 商品名称
	public String subject ;

	// 商品名称
	public String body ;

	// 商品金额
	public String totalFee ;

	// 服务器异步通知页面路径
	public String notifyUrl ;

	// 支付类型
	public String service ;

	// 参数编码字符集
	public String inputCharset ;

	// 页面跳转同步通知页面路径
	public String returnUrl ;

	public String paymentType ;

	// 卖家商户ID
	public String sellerId ;

	// 钱包支付
	public String itBPay ;

	/**
	 * Signature for the order string; getOrderInfo URL-encodes it, and the one-argument
	 * URLEncoder.encode throws on null, so it must be set first.
	 */
	public String sign;

	// 银联支付流水号
	public String transactionNumber;

	// 神州付网关参数: a version, b merId, c payMoney, d orderId, e returnUrl, f merUserName,
	// g merUserMail, h privateField, i verifyType, j cardTypeCombine, k md5String, l 网关地址, m cardInfo
	public String a, b, c, d, e, f, g, h, i, j, k, l, m;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field as a string, nulls included; this order is exactly the read order in
	 * createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(partner);
		dest.writeString(outTradeNo);
		dest.writeString(subject);
		dest.writeString(body);
		dest.writeString(totalFee);
		dest.writeString(notifyUrl);
		dest.writeString(service);
		dest.writeString(inputCharset);
		dest.writeString(returnUrl);
		dest.writeString(paymentType);
		dest.writeString(sellerId);
		dest.writeString(itBPay);
		dest.writeString(sign);
		dest.writeString(transactionNumber);
		dest.writeString(a);
		dest.writeString(b);
		dest.writeString(c);
		dest.writeString(d);
		dest.writeString(e);
		dest.writeString(f);
		dest.writeString(g);
		dest.writeString(h);
		dest.writeString(i);
		dest.writeString(j);
		dest.writeString(k);
		dest.writeString(l);
		dest.writeString(m);
	}

	/**
	 * Reads the strings back in writeToParcel's order; swapping two lines would put values into
	 * the wrong fields without any error.
	 */
	public static final Creator<OrderPayEntity> CREATOR = new Creator<OrderPayEntity>() {
		@Override
		public OrderPayEntity createFromParcel(Parcel source) {
			OrderPayEntity info = new OrderPayEntity();
			info.partner = source.readString();
			info.outTradeNo = source.readString();
			info.subject = source.readString();
			info.body = source.readString();
			info.totalFee = source.readString();
			info.notifyUrl = source.readString();
			info.service = source.readString();
			info.inputCharset = source.readString();
			info.returnUrl = source.readString();
			info.paymentType = source.readString();
			info.sellerId = source.readString();
			info.itBPay = source.readString();
			info.sign = source.readString();
			info.transactionNumber = source.readString();
			info.a = source.readString();
			info.b = source.readString();
			info.c = source.readString();
			info.d = source.readString();
			info.e = source.readString();
			info.f = source.readString();
			info.g = source.readString();
			info.h = source.readString();
			info.i = source.readString();
			info.j = source.readString();
			info.k = source.readString();
			info.l = source.readString();
			info.m = source.readString();
			
			return info;
		}

		@Override
		public OrderPayEntity[] newArray(int size) {
			return new OrderPayEntity[size];
		}
	};
	
	/**
	 * Joins the fields as name="value" pairs separated by &, URL-encoding only notifyUrl and
	 * returnUrl; a null plain field appends the text null. For example, partner P1 and outTradeNo
	 * T9 begin the result as partner="P1"&out_trade_no="T9".
	 */
	public String getOrderInfo() {
		StringBuilder orderInfo = new StringBuilder();
		orderInfo.append("partner=\"");
		orderInfo.append(partner);
		orderInfo.append("\"&out_trade_no=\"");
		orderInfo.append(outTradeNo);
		orderInfo.append("\"&subject=\"");
		orderInfo.append(subject);
		orderInfo.append("\"&body=\"");
		orderInfo.append(body);
		orderInfo.append("\"&total_fee=\"");
		orderInfo.append(totalFee);
		orderInfo.append("\"&notify_url=\"");
		orderInfo.append(URLEncoder.encode(notifyUrl));
		orderInfo.append("\"&service=\"");
		orderInfo.append(service);
		orderInfo.append("\"&_input_charset=\"");
		orderInfo.append(inputCharset);
		orderInfo.append("\"&return_url=\"");
		orderInfo.append(URLEncoder.encode(returnUrl));
		orderInfo.append("\"&payment_type=\"");
		orderInfo.append(paymentType);
		orderInfo.append("\"&seller_id=\"");
		orderInfo.append(sellerId);
		orderInfo.append("\"&it_b_pay=\"");
		orderInfo.append(itBPay);
		orderInfo.append("\"");		
		// The sign pair and then sign_type are added after the quoted fields, so the result ends
		// as ...&sign="<encoded>"&sign_type="RSA".
		String combinOrderInfo = new String(orderInfo);		
		return combinOrderInfo + "&sign=\"" + URLEncoder.encode(sign) + "\"&"
				+ getSignType();
	}
	
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
