/*
 * Holds one shop order and passes it through a Parcel. An order has ids and counts, money and
 * status strings, timestamps, line items and a delivery address. Money amounts such as price,
 * pay_price, discount and logistics_cost are kept as strings, so nothing here parses or sums them.
 * writeToParcel writes 22 values of mixed types, and the Parcel constructor reads them back in the
 * same order with the matching read call for each type. OrderShopModel items and the
 * OrderAdressModel address are nested through their own parcel code, and the two small static
 * classes are not part of the parcel.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderModel implements Parcelable {

    private String order_no;
    /**
     * user_id, warehouse_id and item_count are ints and travel with writeInt and readInt.
     */
    private int user_id;
    private int warehouse_id;
    private int item_count;
    private String price;
    private String real_refund_amount;
    private String remark;
    private String created_at;
    private String pay_price;
    private String status_des;
    private String warehouse;
    private boolean is_haitao;
    /**
     * A null list stays null through the parcel, and an empty list comes back as an empty list.
     */
    private List<OrderShopModel> order_items;
    private OrderAdressModel address;
    private String pay_time;
    /**
     * This field is an int while pay_time and created_at are strings, so the parcel uses readInt
     * for it and readString for those.
     */
    private int expire_time;
    private String status;
    private String discount;
    private String logistics_cost;
    private String status_des_more;
    private String status_icon;
    private boolean show_logistics;
    public String getReal_refund_amount() {
        return real_refund_amount;
    }

    public void setReal_refund_amount(String real_refund_amount) {
        this.real_refund_amount = real_refund_amount;
    }

    public boolean isShow_logistics() {
        return show_logistics;
    }

    public void setShow_logistics(boolean show_logistics) {
        this.show_logistics = show_logistics;
    }

    public String getStatus_des_more() {
        return status_des_more;
    }

    public void setStatus_des_more(String status_des_more) {
        this.status_des_more = status_des_more;
    }

    public String getStatus_icon() {
        return status_icon;
    }

    public void setStatus_icon(String status_icon) {
        this.status_icon = status_icon;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setWarehouse_id(int warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public void setStatus_des(String status_des) {
        this.status_des = status_des;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public void setIs_haitao(boolean is_haitao) {
        this.is_haitao = is_haitao;
    }

    public void setOrder_items(List<OrderShopModel> order_items) {
        this.order_items = order_items;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getWarehouse_id() {
        return warehouse_id;
    }

    public int getItem_count() {
        return item_count;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getStatus_des() {
        return status_des;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public boolean isIs_haitao() {
        return is_haitao;
    }

    public List<OrderShopModel> getOrder_items() {
        return order_items;
    }

    /**
     * Holds only a recipient name with accessors; it is not Parcelable, and OrderModel's address
     * field uses OrderAdressModel instead.
     */
    public static class AddressEntity {

        private String recipient_name;

        public void setRecipient_name(String recipient_name) {
            this.recipient_name = recipient_name;
        }

        public String getRecipient_name() {
            return recipient_name;
        }
    }

    /**
     * Holds only an item count with accessors; it is not Parcelable, and no field of OrderModel
     * has this type.
     */
    public static class OrderItemsEntity {

        private int item_count;

        public void setItem_count(int item_count) {
            this.item_count = item_count;
        }

        public int getItem_count() {
            return item_count;
        }
    }

    public void setAddress(OrderAdressModel address) {
        this.address = address;
    }

    public OrderAdressModel getAddress() {
        return address;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getLogistics_cost() {
        return logistics_cost;
    }

    public void setLogistics_cost(String logistics_cost) {
        this.logistics_cost = logistics_cost;
    }


    /**
     * This no-arg constructor leaves strings, the list and the address null, the ints 0 and the
     * booleans false.
     */
    public OrderModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is order_no, the three ints, seven strings, is_haitao, the items, the address,
        // pay_time, expire_time, five strings and show_logistics; the constructor must match each
        // type as well as each position.
        dest.writeString(this.order_no);
        dest.writeInt(this.user_id);
        dest.writeInt(this.warehouse_id);
        dest.writeInt(this.item_count);
        dest.writeString(this.price);
        dest.writeString(this.real_refund_amount);
        dest.writeString(this.remark);
        dest.writeString(this.created_at);
        dest.writeString(this.pay_price);
        dest.writeString(this.status_des);
        dest.writeString(this.warehouse);
        // Each boolean goes as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.is_haitao ? (byte) 1 : (byte) 0);
        // writeTypedList writes the size and then each OrderShopModel's own parcel data, or -1 for
        // a null list.
        dest.writeTypedList(order_items);
        dest.writeParcelable(this.address, 0);
        dest.writeString(this.pay_time);
        // writeInt here pairs with readInt in the constructor; writing this value with a different
        // type would shift every later read.
        dest.writeInt(this.expire_time);
        dest.writeString(this.status);
        dest.writeString(this.discount);
        dest.writeString(this.logistics_cost);
        dest.writeString(this.status_des_more);
        dest.writeString(this.status_icon);
        dest.writeByte(this.show_logistics ? (byte) 1 : (byte) 0);
    }

    /**
     * Restores fields by position; for example, the fourth value read is item_count and the fifth
     * is price, exactly as they were written.
     */
    protected OrderModel(Parcel in) {
        this.order_no = in.readString();
        this.user_id = in.readInt();
        this.warehouse_id = in.readInt();
        this.item_count = in.readInt();
        this.price = in.readString();
        this.real_refund_amount = in.readString();
        this.remark = in.readString();
        this.created_at = in.readString();
        this.pay_price = in.readString();
        this.status_des = in.readString();
        this.warehouse = in.readString();
        this.is_haitao = in.readByte() != 0;
        // OrderShopModel.CREATOR rebuilds each element, and a stored size of -1 gives null.
        this.order_items = in.createTypedArrayList(OrderShopModel.CREATOR);
        // OrderAdressModel's class loader resolves the address class named in the parcel; a null
        // address reads back as null.
        this.address = in.readParcelable(OrderAdressModel.class.getClassLoader());
        this.pay_time = in.readString();
        this.expire_time = in.readInt();
        this.status = in.readString();
        this.discount = in.readString();
        this.logistics_cost = in.readString();
        this.status_des_more = in.readString();
        this.status_icon = in.readString();
        this.show_logistics = in.readByte() != 0;
    }

    /**
     * Android uses createFromParcel for single orders and newArray to size typed arrays.
     */
    public static final Parcelable.Creator<OrderModel> CREATOR = new Parcelable.Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel source) {
            return new OrderModel(source);
        }

        @Override
        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };
}
