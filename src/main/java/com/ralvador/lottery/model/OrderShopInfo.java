/*
 * Holds one item's details as an Android Parcelable so it can be passed inside a Bundle or Intent
 * and rebuilt on the other side. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The nested
 * StatusEntity is written as a single Parcelable with its class name. The PropertyEntity list is
 * written as a typed list. Both nested types repeat the same pattern of matching write and read
 * order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderShopInfo implements Parcelable {
    private String item_code;
    private String product_code;
    private String img_url;
    private String title;
    private String sale_price;
    private String list_price;
    /**
     * stock and warehouse_id are primitives, so an object built with the no-arg constructor holds
     * 0 for each until a setter runs, and 0 cannot be told apart from an unset value.
     */
    private int stock;
    private int warehouse_id;
    /**
     * Defaults to false until set; it travels through the Parcel as one byte.
     */
    private boolean is_haitao;
    private StatusEntity status;
    /**
     * The setter stores the caller's list reference and the getter returns it, so changes made
     * through either reference show up in this object.
     */
    private List<PropertyEntity> property;

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public void setList_price(String list_price) {
        this.list_price = list_price;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setWarehouse_id(int warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public void setIs_haitao(boolean is_haitao) {
        this.is_haitao = is_haitao;
    }

    public void setStatus(StatusEntity status) {
        this.status = status;
    }

    public void setProperty(List<PropertyEntity> property) {
        this.property = property;
    }

    public String getItem_code() {
        return item_code;
    }

    public String getProduct_code() {
        return product_code;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getList_price() {
        return list_price;
    }

    public int getStock() {
        return stock;
    }

    public int getWarehouse_id() {
        return warehouse_id;
    }

    public boolean isIs_haitao() {
        return is_haitao;
    }

    public StatusEntity getStatus() {
        return status;
    }

    public List<PropertyEntity> getProperty() {
        return property;
    }

    /**
     * Leaves every reference field null, the ints at 0 and the flag false; callers fill the object
     * through the setters.
     */
    public OrderShopInfo() {

    }

    /**
     * Returns 0 because none of the fields hold file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract for the Parcel constructor below. A change of order, or
     * an added field, must be made in both places, or every later read lands on the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.item_code);
        parcel.writeString(this.product_code);
        parcel.writeString(this.img_url);
        parcel.writeString(this.title);
        parcel.writeString(this.sale_price);
        parcel.writeString(this.list_price);
        parcel.writeInt(this.stock);
        parcel.writeInt(this.warehouse_id);
        // Parcel has no boolean writer used here, so the flag is stored as a byte: true becomes 1
        // and false becomes 0.
        parcel.writeByte(this.is_haitao ? (byte) 1 : (byte) 0);
        // writeParcelable records the class name before the content, and it accepts a null status,
        // which reads back as null.
        parcel.writeParcelable(this.status, 0);
        // A typed list writes a count and then each entry without its class name. A null list is
        // written as count -1.
        parcel.writeTypedList(this.property);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected OrderShopInfo(Parcel in) {
        this.item_code = in.readString();
        this.product_code = in.readString();
        this.img_url = in.readString();
        this.title = in.readString();
        this.sale_price = in.readString();
        this.list_price = in.readString();
        this.stock = in.readInt();
        this.warehouse_id = in.readInt();
        // Any non-zero byte reads back as true, so a stored 1 gives true and 0 gives false.
        this.is_haitao = in.readByte() != 0;
        // The class loader lets readParcelable resolve the StatusEntity class name that
        // writeToParcel recorded.
        this.status = in.readParcelable(StatusEntity.class.getClassLoader());
        // Rebuilds each entry through PropertyEntity.CREATOR. A list written as null comes back
        // null, and an empty list comes back as an empty ArrayList.
        this.property = in.createTypedArrayList(PropertyEntity.CREATOR);
    }

    /**
     * Android locates this static field by name to rebuild the object from a Parcel.
     */
    public static final Creator<OrderShopInfo> CREATOR = new Creator<OrderShopInfo>() {
        @Override
        public OrderShopInfo createFromParcel(Parcel source) {
            return new OrderShopInfo(source);
        }

        @Override
        public OrderShopInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new OrderShopInfo[size];
        }
    };

    /**
     * Small Parcelable holding three strings, written and read in the order key, title, color.
     */
    public static class StatusEntity implements Parcelable {
        private String key;
        private String title;
        private String color;

        public void setKey(String key) {
            this.key = key;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getColor() {
            return color;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.key);
            parcel.writeString(this.title);
            parcel.writeString(this.color);
        }

        public StatusEntity() {
        }

        protected StatusEntity(Parcel in) {
            this.key = in.readString();
            this.title = in.readString();
            this.color = in.readString();
        }

        public static final Creator<StatusEntity> CREATOR = new Creator<StatusEntity>() {
            @Override
            public StatusEntity createFromParcel(Parcel source) {
                return new StatusEntity(source);
            }

            @Override
            public StatusEntity[] newArray(int size) {
                return new StatusEntity[size];
            }
        };
    }

    /**
     * Key and value pair, written and read in that order. It is rebuilt through its CREATOR when
     * the enclosing list is read.
     */
    public static class PropertyEntity implements Parcelable {
        private String key;
        private String value;

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.key);
            parcel.writeString(this.value);
        }

        public PropertyEntity() {
        }

        protected PropertyEntity(Parcel in) {
            this.key = in.readString();
            this.value = in.readString();
        }

        public static final Creator<PropertyEntity> CREATOR = new Creator<PropertyEntity>() {
            @Override
            public PropertyEntity createFromParcel(Parcel source) {
                return new PropertyEntity(source);
            }

            @Override
            public PropertyEntity[] newArray(int size) {
                return new PropertyEntity[size];
            }
        };
    }
}
