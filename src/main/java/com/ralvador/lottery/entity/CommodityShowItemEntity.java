/*
 * Models one commodity item for display and moves it between Android components through a Parcel.
 * writeToParcel and the protected Parcel constructor walk the same thirteen values in the same
 * order, and CREATOR calls that constructor to rebuild items or to size arrays. The nested
 * StatusEntity is parceled the same way and travels inside the item, while labels go as a typed
 * list of MallMainGoodsModelEntity.Lable. TagsEntity is a plain holder that is not parceled.
 */
package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommodityShowItemEntity implements Parcelable {
    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor,
     * so any field change must be mirrored there.
     */
    public static final Creator<CommodityShowItemEntity> CREATOR = new Creator<CommodityShowItemEntity>() {
        @Override
        public CommodityShowItemEntity createFromParcel(Parcel in) {
            return new CommodityShowItemEntity(in);
        }

        @Override
        public CommodityShowItemEntity[] newArray(int size) {
            return new CommodityShowItemEntity[size];
        }
    };
    private String product_code;
    private String img_url; //原生的图片链接
    private String title;
    private String sale_price;//售价
    private String list_price;//原价
    private String sales;//销量
    private int postage;//邮费
    private boolean is_haitao;//是否是海淘
    private boolean is_buyable;//是否是可购买状态
    private StatusEntity status;
    private String label;
    private List<MallMainGoodsModelEntity.Lable> labels;
    /**
     * Public and without accessors, yet it is still parceled, written right after sales.
     */
    public String itemType;


    public List<MallMainGoodsModelEntity.Lable> getLabels() {
        return labels;
    }

    public void setLabels(List<MallMainGoodsModelEntity.Lable> labels) {
        this.labels = labels;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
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


    public void setPostage(int postage) {
        this.postage = postage;
    }


    public void setIs_haitao(boolean is_haitao) {
        this.is_haitao = is_haitao;
    }


    public void setIs_buyable(boolean is_buyable) {
        this.is_buyable = is_buyable;
    }


    public void setStatus(StatusEntity status) {
        this.status = status;
    }


    public void setLabel(String label) {
        this.label = label;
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


    public int getPostage() {
        return postage;
    }


    public boolean isIs_haitao() {
        return is_haitao;
    }


    public boolean isIs_buyable() {
        return is_buyable;
    }


    public StatusEntity getStatus() {
        return status;
    }


    public String getLabel() {
        return label;
    }

    /**
     * Used when the item is filled through setters; all fields start as null, zero or false.
     */
    public CommodityShowItemEntity() {
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is the wire format: the Parcel constructor reads values back purely by position,
     * so inserting, removing or reordering a write without the matching read shifts every later
     * field. Null strings, a null list and a null status are all written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.product_code);
        dest.writeString(this.img_url);
        dest.writeString(this.title);
        dest.writeString(this.sale_price);
        dest.writeString(this.list_price);
        dest.writeString(this.sales);
        dest.writeString(this.itemType);
        // Each Lable is flattened with its own writeToParcel and read back with Lable.CREATOR, so
        // Lable has to implement Parcelable.
        dest.writeTypedList(this.labels);
        dest.writeInt(this.postage);
        // Booleans go as one byte, 1 for true and 0 for false; the reader treats any nonzero byte
        // as true.
        dest.writeByte(this.is_haitao ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_buyable ? (byte) 1 : (byte) 0);
        // Writes the class name before the data so readParcelable can locate StatusEntity's
        // CREATOR through the class loader passed when reading.
        dest.writeParcelable(this.status, flags);
        dest.writeString(this.label);

    }

    /**
     * Must read in exactly the order writeToParcel writes; for example, swapping the sales and
     * itemType writes without changing this constructor would put the item type into sales.
     */
    protected CommodityShowItemEntity(Parcel in) {
        this.product_code = in.readString();
        this.img_url = in.readString();
        this.title = in.readString();
        this.sale_price = in.readString();
        this.list_price = in.readString();
        this.sales = in.readString();
        this.itemType = in.readString();
        this.labels = in.createTypedArrayList(MallMainGoodsModelEntity.Lable.CREATOR);
        this.postage = in.readInt();
        this.is_haitao = in.readByte() != 0;
        this.is_buyable = in.readByte() != 0;
        this.status = in.readParcelable(StatusEntity.class.getClassLoader());
        this.label = in.readString();
    }

    /**
     * Status attached to an item as key, title and color strings; parceled on its own as three
     * strings in that fixed order.
     */
    public static class StatusEntity implements Parcelable {
        public static final Creator<StatusEntity> CREATOR = new Creator<StatusEntity>() {
            @Override
            public StatusEntity createFromParcel(Parcel in) {
                return new StatusEntity(in);
            }

            @Override
            public StatusEntity[] newArray(int size) {
                return new StatusEntity[size];
            }
        };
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
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.title);
            dest.writeString(this.color);
        }


        public StatusEntity() {
        }

        /**
         * Reads key, title and color in the same order writeToParcel writes them.
         */
        protected StatusEntity(Parcel in) {
            this.key = in.readString();
            this.title = in.readString();
            this.color = in.readString();
        }
    }


    /**
     * Type and value string pair with setters and getters only; it is neither Serializable nor
     * Parcelable.
     */
    public static class TagsEntity {
        private String type;
        private String value;

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

}
