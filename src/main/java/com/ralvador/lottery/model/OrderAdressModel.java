/*
 * Holds a recipient's delivery and shipping details plus an OrderAreaModel area, and passes them
 * through a Parcel. The getters and setters store values without checks. Seven strings are written
 * and read in declaration order, followed by the nested area object.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderAdressModel implements Parcelable{

    private String recipient_name;
    private String recipient_phone;
    private String address;
    private String recipient_id_no;
    private String logistics_company;
    private String logistics_no;
    private String content;
    /**
     * The area is a nested Parcelable, written with its class name so the reader can pick the
     * matching creator.
     */
    private OrderAreaModel area;

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public void setRecipient_phone(String recipient_phone) {
        this.recipient_phone = recipient_phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRecipient_id_no(String recipient_id_no) {
        this.recipient_id_no = recipient_id_no;
    }

    public void setLogistics_company(String logistics_company) {
        this.logistics_company = logistics_company;
    }

    public void setLogistics_no(String logistics_no) {
        this.logistics_no = logistics_no;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setArea(OrderAreaModel area) {
        this.area = area;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public String getRecipient_phone() {
        return recipient_phone;
    }

    public String getAddress() {
        return address;
    }

    public String getRecipient_id_no() {
        return recipient_id_no;
    }

    public String getLogistics_company() {
        return logistics_company;
    }

    public String getLogistics_no() {
        return logistics_no;
    }

    public String getContent() {
        return content;
    }

    public OrderAreaModel getArea() {
        return area;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recipient_name);
        dest.writeString(this.recipient_phone);
        dest.writeString(this.address);
        dest.writeString(this.recipient_id_no);
        dest.writeString(this.logistics_company);
        dest.writeString(this.logistics_no);
        dest.writeString(this.content);
        // The area goes last, after content, with flags 0; when area is null, writeParcelable
        // writes a null marker and readParcelable then returns null.
        dest.writeParcelable(this.area, 0);
    }

    /**
     * This no-arg constructor leaves every field null, for callers that fill the object through
     * setters.
     */
    public OrderAdressModel() {
    }

    /**
     * Restores the seven strings in write order and then the area; reading the area before content
     * would misread the bytes.
     */
    protected OrderAdressModel(Parcel in) {
        this.recipient_name = in.readString();
        this.recipient_phone = in.readString();
        this.address = in.readString();
        this.recipient_id_no = in.readString();
        this.logistics_company = in.readString();
        this.logistics_no = in.readString();
        this.content = in.readString();
        // Passing OrderAreaModel's class loader lets readParcelable find that class by the name
        // stored in the parcel.
        this.area = in.readParcelable(OrderAreaModel.class.getClassLoader());
    }

    /**
     * Entry point Android uses to rebuild instances, for example when OrderModel reads its address
     * field.
     */
    public static final Parcelable.Creator<OrderAdressModel> CREATOR = new Parcelable.Creator<OrderAdressModel>() {
        @Override
        public OrderAdressModel createFromParcel(Parcel source) {
            return new OrderAdressModel(source);
        }

        @Override
        public OrderAdressModel[] newArray(int size) {
            return new OrderAdressModel[size];
        }
    };
}
