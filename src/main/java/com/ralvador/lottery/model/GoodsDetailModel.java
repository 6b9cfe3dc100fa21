/*
 * Holds one product's detail data and passes it between Android components as a Parcel: string
 * prices, flags, a status, image and text fields, and lists of slide images, service entries,
 * groups and labels. Plain setters fill the model and getters read it back, and no method derives
 * or checks a value. writeToParcel and the Parcel constructor walk the fields in one fixed
 * sequence. Each nested entity type repeats that pattern for its own fields, so the outer model
 * can hand status to writeParcelable and its lists to writeTypedList, then rebuild them through
 * each type's CREATOR.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.entity.MallMainGoodsModelEntity;

import java.util.List;

public class GoodsDetailModel implements Parcelable {

    private String product_code;
    private String title;
    /**
     * Both prices are kept as strings exactly as set; nothing in this class parses, formats or
     * compares them.
     */
    private String sale_price;
    private String list_price;
    /**
     * When never set, these ints stay at 0, and that 0 survives a parcel round trip unchanged.
     */
    private int postage;
    /**
     * Both flags are parceled as a single byte, 1 for true and 0 for false, and any nonzero byte
     * reads back as true.
     */
    private boolean is_haitao;
    private boolean is_buyable;
    /**
     * This is the nested StatusEntity of this class, with an int id plus three strings. Its parcel
     * layout differs from the GoodsParameterModel status type, so the two cannot be swapped.
     */
    private StatusEntity status;
    private String label;
    private String show_img_url;
    // 快递说明
    private String warehouse_info;
    // 商品描述
    private String description;
    private int comment_total;
    // 查看更多专属详情
    private String more_detail;
    private String go_pick_tips;
    /**
     * The element type comes from MallMainGoodsModelEntity, and the Parcel constructor rebuilds it
     * through that type's CREATOR, so the type has to stay Parcelable.
     */
    private List<MallMainGoodsModelEntity.Lable> labels;


    /**
     * Each slide holds just one image URL string.
     */
    private List<SlidesEntity> slides;
    private List<ServiceEntity> service;


    private int cart_num;
    private String type_id;
    private List<GroupsEntity> groups;

    /**
     * Parceled right after slides rather than in declaration order; writer and reader agree on
     * that position.
     */
    private String warehouse_id;

    /**
     * sales is declared below these accessors and is parceled next to last, just before the
     * service list.
     */
    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    // 销量
    private String sales;

    public String getWarehouse_id() {
        return warehouse_id;
    }

    public void setWarehouse_id(String warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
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

    public void setShow_img_url(String show_img_url) {
        this.show_img_url = show_img_url;
    }

    public void setWarehouse_info(String warehouse_info) {
        this.warehouse_info = warehouse_info;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setComment_total(int comment_total) {
        this.comment_total = comment_total;
    }

    public void setMore_detail(String more_detail) {
        this.more_detail = more_detail;
    }

    public void setGo_pick_tips(String go_pick_tips) {
        this.go_pick_tips = go_pick_tips;
    }

    public void setSlides(List<SlidesEntity> slides) {
        this.slides = slides;
    }

    public void setService(List<ServiceEntity> service) {
        this.service = service;
    }

    public String getProduct_code() {
        return product_code;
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

    public String getShow_img_url() {
        return show_img_url;
    }

    public String getWarehouse_info() {
        return warehouse_info;
    }

    public String getDescription() {
        return description;
    }

    public int getComment_total() {
        return comment_total;
    }

    public String getMore_detail() {
        return more_detail;
    }

    public String getGo_pick_tips() {
        return go_pick_tips;
    }

    public List<MallMainGoodsModelEntity.Lable> getLabels() {
        return labels;
    }

    public void setLabels(List<MallMainGoodsModelEntity.Lable> labels) {
        this.labels = labels;
    }

    public List<SlidesEntity> getSlides() {
        return slides;
    }

    public List<ServiceEntity> getService() {
        return service;
    }

    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }

    public int getCart_num() {
        return cart_num;
    }


    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setGroups(List<GroupsEntity> groups) {
        this.groups = groups;
    }

    public String getType_id() {
        return type_id;
    }

    public List<GroupsEntity> getGroups() {
        return groups;
    }


    /**
     * A group entry of id, title and thumb. CREATOR lets the outer model rebuild its groups list
     * with createTypedArrayList.
     */
    public static class GroupsEntity implements Parcelable {

        private int id;
        private String title;
        private String thumb;

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public GroupsEntity() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.thumb);
        }

        /**
         * Reads id, title and thumb in exactly the order writeToParcel wrote them; reordering
         * either side shifts every later value.
         */
        protected GroupsEntity(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.thumb = in.readString();
        }

        /**
         * Used by Parcel.createTypedArrayList and readParcelable. newArray only allocates an empty
         * array of the requested size.
         */
        public static final Creator<GroupsEntity> CREATOR = new Creator<GroupsEntity>() {
            @Override
            public GroupsEntity createFromParcel(Parcel source) {
                return new GroupsEntity(source);
            }

            @Override
            public GroupsEntity[] newArray(int size) {
                return new GroupsEntity[size];
            }
        };
    }


    /**
     * A pair of type and value strings, written to the parcel and read back in that order.
     */
    public static class TagsEntity implements Parcelable {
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

        public TagsEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.value);
        }

        protected TagsEntity(Parcel in) {
            this.type = in.readString();
            this.value = in.readString();
        }

        public static final Creator<TagsEntity> CREATOR = new Creator<TagsEntity>() {
            @Override
            public TagsEntity createFromParcel(Parcel source) {
                return new TagsEntity(source);
            }

            @Override
            public TagsEntity[] newArray(int size) {
                return new TagsEntity[size];
            }
        };
    }

    /**
     * Parceled as the int id followed by title, color and key, and the Parcel constructor reads
     * them back in that same order.
     */
    public static class StatusEntity implements Parcelable {

        private int id;
        private String title;
        private String color;
        private String key;

        public void setId(int id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getColor() {
            return color;
        }

        public StatusEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.color);
            dest.writeString(this.key);
        }

        protected StatusEntity(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.color = in.readString();
            this.key = in.readString();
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
     * Holds a single image URL, parceled as one string.
     */
    public static class SlidesEntity implements Parcelable {
        private String img_url;

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public SlidesEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.img_url);
        }

        protected SlidesEntity(Parcel in) {
            this.img_url = in.readString();
        }

        public static final Creator<SlidesEntity> CREATOR = new Creator<SlidesEntity>() {
            @Override
            public SlidesEntity createFromParcel(Parcel source) {
                return new SlidesEntity(source);
            }

            @Override
            public SlidesEntity[] newArray(int size) {
                return new SlidesEntity[size];
            }
        };
    }

    /**
     * A service entry of title, image URL and scheme strings, parceled in that order.
     */
    public static class ServiceEntity implements Parcelable {

        private String title;
        private String img_url;
        private String scheme;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getScheme() {
            return scheme;
        }

        public ServiceEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.img_url);
            dest.writeString(this.scheme);
        }

        protected ServiceEntity(Parcel in) {
            this.title = in.readString();
            this.img_url = in.readString();
            this.scheme = in.readString();
        }

        public static final Creator<ServiceEntity> CREATOR = new Creator<ServiceEntity>() {
            @Override
            public ServiceEntity createFromParcel(Parcel source) {
                return new ServiceEntity(source);
            }

            @Override
            public ServiceEntity[] newArray(int size) {
                return new ServiceEntity[size];
            }
        };
    }


    public GoodsDetailModel() {
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed sequence that the Parcel constructor mirrors step for step. A
     * Parcel carries no field names, so adding, removing or moving a write without the matching
     * read shifts all later values. For example, status is eighth, after the two flag bytes, so
     * one missing byte would make readParcelable start at the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.product_code);
        dest.writeString(this.title);
        dest.writeString(this.sale_price);
        dest.writeString(this.list_price);
        dest.writeInt(this.postage);
        dest.writeByte(is_haitao ? (byte) 1 : (byte) 0);
        dest.writeByte(is_buyable ? (byte) 1 : (byte) 0);
        // writeParcelable records the class name before the fields, which is why the reader passes
        // StatusEntity's class loader. A null status is recorded as null and reads back as null.
        dest.writeParcelable(this.status, 0);
        dest.writeString(this.label);
        dest.writeString(this.show_img_url);
        dest.writeString(this.warehouse_info);
        dest.writeString(this.description);
        dest.writeInt(this.comment_total);
        dest.writeString(this.more_detail);
        dest.writeString(this.go_pick_tips);
        // writeTypedList stores the list size followed by each element's own writeToParcel output.
        // A null list is stored as size -1, and createTypedArrayList returns null for it.
        dest.writeTypedList(this.labels);
        dest.writeTypedList(this.slides);
        dest.writeString(this.warehouse_id);
        dest.writeInt(this.cart_num);
        dest.writeString(this.type_id);
        dest.writeTypedList(this.groups);
        dest.writeString(this.sales);
        dest.writeTypedList(this.service);
    }

    /**
     * Reached through CREATOR, this constructor reads the fields back in the same sequence
     * writeToParcel used.
     */
    protected GoodsDetailModel(Parcel in) {
        this.product_code = in.readString();
        this.title = in.readString();
        this.sale_price = in.readString();
        this.list_price = in.readString();
        this.postage = in.readInt();
        this.is_haitao = in.readByte() != 0;
        this.is_buyable = in.readByte() != 0;
        this.status = in.readParcelable(StatusEntity.class.getClassLoader());
        this.label = in.readString();
        this.show_img_url = in.readString();
        this.warehouse_info = in.readString();
        this.description = in.readString();
        this.comment_total = in.readInt();
        this.more_detail = in.readString();
        this.go_pick_tips = in.readString();
        // Each list is rebuilt through its own element type's CREATOR; a different CREATOR would
        // misread the element bytes.
        this.labels = in.createTypedArrayList(MallMainGoodsModelEntity.Lable.CREATOR);
        this.slides = in.createTypedArrayList(SlidesEntity.CREATOR);
        this.warehouse_id = in.readString();
        this.cart_num = in.readInt();
        this.type_id = in.readString();
        this.groups = in.createTypedArrayList(GroupsEntity.CREATOR);
        this.sales = in.readString();
        this.service = in.createTypedArrayList(ServiceEntity.CREATOR);
    }

    /**
     * Android looks up this static field by name when unparceling a GoodsDetailModel, so it must
     * stay public, static, final and named CREATOR.
     */
    public static final Creator<GoodsDetailModel> CREATOR = new Creator<GoodsDetailModel>() {
        @Override
        public GoodsDetailModel createFromParcel(Parcel source) {
            return new GoodsDetailModel(source);
        }

        @Override
        public GoodsDetailModel[] newArray(int size) {
            return new GoodsDetailModel[size];
        }
    };
}
