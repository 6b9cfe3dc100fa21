/*
 * Holds a set of string payment parameters (app id, nonce, package, partner id, prepay id,
 * timestamp and signature) plus an order reference. The object is passed between components as a
 * Parcelable, and all eight strings are written and read in declaration order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RetWeixinModel implements Parcelable {
    public static final String TYPE_H5 = "H5";// 跳转 Ｈ５
    public static final String TYPE_NATIVE = "native";
    public String appid;
    public String noncestr;
    /**
     * Named weixin_package because package is a reserved word in Java and cannot be used as a
     * field name.
     */
    public String weixin_package;// : "Sign=WXPay",
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;
    public String extData;//后台查看支付支付结果 需要此订单号

    public RetWeixinModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is a String, so nulls survive the round trip as null; the Parcel constructor
     * below must keep this same eight-step order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appid);
        dest.writeString(this.noncestr);
        dest.writeString(this.weixin_package);
        dest.writeString(this.partnerid);
        dest.writeString(this.prepayid);
        dest.writeString(this.timestamp);
        dest.writeString(this.sign);
        dest.writeString(this.extData);
    }

    protected RetWeixinModel(Parcel in) {
        this.appid = in.readString();
        this.noncestr = in.readString();
        this.weixin_package = in.readString();
        this.partnerid = in.readString();
        this.prepayid = in.readString();
        this.timestamp = in.readString();
        this.sign = in.readString();
        this.extData = in.readString();
    }

    public static final Parcelable.Creator<RetWeixinModel> CREATOR = new Parcelable.Creator<RetWeixinModel>() {
        @Override
        public RetWeixinModel createFromParcel(Parcel source) {
            return new RetWeixinModel(source);
        }

        @Override
        public RetWeixinModel[] newArray(int size) {
            return new RetWeixinModel[size];
        }
    };
}
