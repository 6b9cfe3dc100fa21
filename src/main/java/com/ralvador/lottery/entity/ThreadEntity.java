/*
 * Holds one item's data as plain fields: text and title, counters kept as strings, author,
 * receiver and sender users, attachment, video, reply and user lists, a group, a nested product,
 * ad data, and view-state ints that callers set directly. Instances cross Android component
 * boundaries through Parcelable. writeToParcel writes the fields in a fixed sequence and the
 * Parcel constructor reads them back in that same sequence, so the two must always change
 * together. Equality follows the id when one is set, and toString renders the whole object as JSON
 * through fastjson.
 */
package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralvador.lottery.model.AdModel;
import com.ralvador.lottery.model.DoyenModel;
import com.ralvador.lottery.model.NewsAdsGsonModel;
import com.ralvador.lottery.model.ThreadVideoModel;
import com.ralvador.lottery.model.gson.GroupGsonModel;

import java.util.ArrayList;
import java.util.List;

public class ThreadEntity implements Parcelable {

    /**
     * Values meant for viewType; setViewType stores any int as given without checking it against
     * these, so code that switches on getViewType sees whatever was set, and 0 (NORMAL) when
     * nothing was set.
     */
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_DAREN = 1;
    public static final int VIEW_TYPE_AD = 2;
    private int viewType;


    /**
     * Public and assigned by the two-argument constructor; like viewType it has no range check.
     */
    public int type;

    /**
     * Plain int constants numbered 1 to 4, with TYPE_HEAD continuing after the three SECTION
     * values so none of the four collide with each other.
     */
    public static final int SECTION_NORMAL = 1;
    public static final int SECTION_SORT = 2;
    public static final int SECTION_MORE = 3;
    public static final int TYPE_HEAD = 4;
    /**
     * adPosition and stickied are public and also have accessors; both routes reach the same
     * field, because the accessors add no logic.
     */
    public int adPosition;
    public int index_num;
    public boolean stickied;

    public int contentOpenStatus;//内容的展开折叠状态

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setReceiver_videos(ArrayList<ThreadVideoModel> receiver_videos) {
        this.receiver_videos = receiver_videos;
    }

    public ArrayList<ThreadVideoModel> getReceiver_videos() {
        return receiver_videos;
    }
    /**
     * After unparcelling, receiver_videos and videos are always fresh non-null lists filled by
     * readList, while a default-constructed instance leaves them null until a setter runs.
     */
    private ArrayList<ThreadVideoModel> receiver_videos;
    public void setVideos(ArrayList<ThreadVideoModel> videos) {
        this.videos = videos;
    }

    public ArrayList<ThreadVideoModel> getVideos() {
        return videos;
    }


    private ArrayList<ThreadVideoModel> videos;
    private String id;

    private String group_id;

    private String content;

    /**
     * up and total_replies hold counts as strings, so a caller must parse them and must handle
     * null before doing arithmetic.
     */
    private String up;

    private String total_replies;

    private String title;

    private UserEntity author;

    private String created_at;

    private String topic_id;

    private String floor;

    private String to_floor;

    private UserEntity receiver;

    private ErrorEntity error;

    private ArrayList<AttachmentEntity> attachments;

    private ArrayList<ReplyEntity> replies;
    /**
     * Public field that is also reachable through getImg_url and setImg_url at the end of the
     * class, and is parcelled near the end of the sequence.
     */
    public AdModel.AdImageModel img_url;


    private ArrayList<UserEntity> last_up_users;

    /**
     * adClickUrl and mAdsGsonModel do not appear in writeToParcel, so an instance recreated from a
     * Parcel has both null whatever the sender held.
     */
    public String adClickUrl;
    private UserEntity sender;
    private String quota;
    /**
     * openStatus and imageIndex are public ints that start at 0 and are parcelled, so their values
     * survive a round trip through CREATOR.
     */
    public int openStatus;
    public int imageIndex;
    public NewsAdsGsonModel mAdsGsonModel;

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public int getAttachments_total() {
        return attachments_total;
    }

    public void setAttachments_total(int attachments_total) {
        this.attachments_total = attachments_total;
    }

    public int getReceiver_attachments_total() {
        return receiver_attachments_total;
    }

    public void setReceiver_attachments_total(int receiver_attachments_total) {
        this.receiver_attachments_total = receiver_attachments_total;
    }

    public ArrayList<AttachmentEntity> getReceiver_attachments() {
        return receiver_attachments;
    }

    public void setReceiver_attachments(ArrayList<AttachmentEntity> receiver_attachments) {
        this.receiver_attachments = receiver_attachments;
    }

    /**
     * Stored as given and never derived from receiver_attachments, so it can differ from that
     * list's size; attachments_total relates to attachments in the same way.
     */
    private int receiver_attachments_total;
    private ArrayList<AttachmentEntity> receiver_attachments;

    public GroupGsonModel getGroup() {
        return group;
    }

    public void setGroup(GroupGsonModel group) {
        this.group = group;
    }

    private GroupGsonModel group;
    private String url;
    private boolean owner;
    private int attachments_total;

    public void setProduct(ProductEntity product) {
        this.product = product;
    }

    public ProductEntity getProduct() {
        return product;
    }

    private ProductEntity product;
    private boolean recommend;
    private boolean elite;//是否是精品

    private boolean is_admin;

    private int visits;

    public List<DoyenModel> getDoyen() {
        return doyen;
    }

    public void setDoyen(List<DoyenModel> doyen) {
        this.doyen = doyen;
    }

    private List<DoyenModel> doyen;

    public boolean isIs_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public boolean isElite() {
        return elite;
    }

    public void setElite(boolean elite) {
        this.elite = elite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getTotal_replies() {
        return total_replies;
    }

    public void setTotal_replies(String total_replies) {
        this.total_replies = total_replies;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        // Because && binds tighter than ?:, the id comparison runs only when o is a ThreadEntity
        // and this id is non-null; otherwise Object identity decides. Example: two separate
        // instances with id "7" are equal, an instance with id "7" against one with id null is
        // not, and two instances with null ids are equal only if they are the same object.
        return o instanceof ThreadEntity && getId() != null ? getId().equals(((ThreadEntity) o).getId()) : super.equals(o);
    }

    public UserEntity getAuthor() {
        return author;
    }

    public void setAuthor(UserEntity author) {
        this.author = author;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getTo_floor() {
        return to_floor;
    }

    public void setTo_floor(String to_floor) {
        this.to_floor = to_floor;
    }

    public UserEntity getReceiver() {
        return receiver;
    }

    public void setReceiver(UserEntity receiver) {
        this.receiver = receiver;
    }

    public ErrorEntity getError() {
        return error;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    public ArrayList<AttachmentEntity> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<AttachmentEntity> attachments) {
        this.attachments = attachments;
    }


    public ArrayList<ReplyEntity> getReplies() {
        return replies;
    }

    public void setReplies(ArrayList<ReplyEntity> replies) {
        this.replies = replies;
    }

    public ArrayList<UserEntity> getLast_up_users() {
        return last_up_users;
    }

    public void setLast_up_users(ArrayList<UserEntity> last_up_users) {
        this.last_up_users = last_up_users;
    }

    public UserEntity getSender() {
        return sender;
    }

    public void setSender(UserEntity sender) {
        this.sender = sender;
    }

    /**
     * A plain int kept apart from adPosition; both are parcelled, at separate places in the
     * sequence.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }


    @Override
    public String toString() {
        try {
            // Serialises the object's properties through fastjson; on JSONException the stack
            // trace is printed and null is returned, so string concatenation with this object then
            // shows "null".
            return JSON.toJSONString(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Leaves every reference field null and every number 0, except where a field declaration gives
     * its own initial value.
     */
    public ThreadEntity() {
    }

    /**
     * Sets only content and type; every list, user and counter stays null or 0.
     */
    public ThreadEntity(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public boolean isStickied() {
        return stickied;
    }

    public void setStickied(boolean stickied) {
        this.stickied = stickied;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public int getVisits() {
        return visits;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them; one read out of step shifts
     * every later value and can throw or yield garbage, so any new field must be added at the same
     * position in both methods.
     */
    protected ThreadEntity(Parcel in) {
        stickied = in.readByte() != 0;
        type = in.readInt();
        index_num = in.readInt();
        imageIndex = in.readInt();
        id = in.readString();
        group_id = in.readString();
        title = in.readString();
        content = in.readString();
        up = in.readString();
        total_replies = in.readString();
        created_at = in.readString();
        // Nested Parcelables are read with their own class loader so that Parcel can find their
        // CREATOR.
        author = in.readParcelable(UserEntity.class.getClassLoader());
        // createTypedArrayList builds the list through AttachmentEntity.CREATOR, matching the
        // writeTypedList call on the writing side.
        attachments = in.createTypedArrayList(AttachmentEntity.CREATOR);
        receiver_attachments = in.createTypedArrayList(AttachmentEntity.CREATOR);
        // readList needs an existing list to fill, so one is created first; the elements come back
        // through the given class loader.
        receiver_videos = new ArrayList<ThreadVideoModel>();
        in.readList(receiver_videos, ThreadVideoModel.class.getClassLoader());
        videos = new ArrayList<ThreadVideoModel>();
        in.readList(videos, ThreadVideoModel.class.getClassLoader());
        receiver_attachments_total = in.readInt();
        replies = new ArrayList<ReplyEntity>();
        in.readList(replies, ReplyEntity.class.getClassLoader());
        error = in.readParcelable(ErrorEntity.class.getClassLoader());
        is_admin = in.readByte() != 0;
        topic_id = in.readString();
        floor = in.readString();
        to_floor = in.readString();
        receiver = in.readParcelable(UserEntity.class.getClassLoader());
        position = in.readInt();
        last_up_users = in.createTypedArrayList(UserEntity.CREATOR);
        quota = in.readString();
        recommend = in.readByte() != 0;
        visits = in.readInt();
        group = in.readParcelable(GroupGsonModel.class.getClassLoader());
        owner = in.readByte() != 0;
        attachments_total = in.readInt();
        url = in.readString();
        sender = in.readParcelable(UserEntity.class.getClassLoader());
        openStatus = in.readInt();
        contentOpenStatus = in.readInt();
        // The doyen field is declared as a List but filled here as an ArrayList, mirroring the
        // writeList call in writeToParcel.
        doyen = new ArrayList<DoyenModel>();
        in.readList(this.doyen, DoyenModel.class.getClassLoader());
        viewType = in.readInt();
        elite = in.readByte() != 0;
        product = in.readParcelable(ProductEntity.class.getClassLoader());
        // solution, icon_title and icon_color are declared after this constructor but are still
        // part of the parcel sequence, between product and img_url.
        solution = in.readInt();
        icon_title = in.readString();
        icon_color = in.readString();
        img_url = in.readParcelable(AdModel.AdImageModel.class.getClassLoader());
        adPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte each, 1 for true and 0 for false, and the constructor turns
        // any non-zero byte back into true.
        dest.writeByte(stickied ? (byte) 1 : (byte) 0);
        dest.writeInt(type);
        dest.writeInt(index_num);
        dest.writeInt(imageIndex);
        dest.writeString(id);
        dest.writeString(group_id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(up);
        dest.writeString(total_replies);
        dest.writeString(created_at);
        // The flags value received here is handed unchanged to each nested Parcelable.
        dest.writeParcelable(author, flags);
        // Typed lists pair with createTypedArrayList, and plain lists such as receiver_videos pair
        // with readList; each write must use the partner of the read at the same position.
        dest.writeTypedList(attachments);
        dest.writeTypedList(receiver_attachments);
        dest.writeList(receiver_videos);
        dest.writeList(videos);
        dest.writeInt(receiver_attachments_total);
        dest.writeList(replies);
        dest.writeParcelable(error, flags);
        dest.writeByte(is_admin ? (byte) 1 : (byte) 0);
        dest.writeString(topic_id);
        dest.writeString(floor);
        dest.writeString(to_floor);
        dest.writeParcelable(receiver, flags);
        dest.writeInt(position);
        dest.writeTypedList(last_up_users);
        dest.writeString(quota);
        dest.writeByte(recommend ? (byte) 1 : (byte) 0);
        dest.writeInt(visits);
        dest.writeParcelable(group, flags);
        dest.writeByte(owner ? (byte) 1 : (byte) 0);
        dest.writeInt(attachments_total);
        dest.writeString(url);
        dest.writeParcelable(sender, flags);
        dest.writeInt(openStatus);
        dest.writeInt(contentOpenStatus);
        dest.writeList(doyen);
        dest.writeInt(viewType);
        dest.writeByte((byte) (elite ? 0x01 : 0x00));
        dest.writeParcelable(product, flags);
        dest.writeInt(solution);
        dest.writeString(icon_title);
        dest.writeString(icon_color);
        dest.writeParcelable(img_url, flags);
        dest.writeInt(adPosition);
    }

    /**
     * Android uses this field to rebuild instances from a Parcel; createFromParcel hands the
     * Parcel to the protected constructor.
     */
    public static final Creator<ThreadEntity> CREATOR = new Creator<ThreadEntity>() {
        @Override
        public ThreadEntity createFromParcel(Parcel in) {
            return new ThreadEntity(in);
        }

        @Override
        public ThreadEntity[] newArray(int size) {
            return new ThreadEntity[size];
        }
    };

    public String getIcon_title() {
        return icon_title;
    }

    public void setIcon_title(String icon_title) {
        this.icon_title = icon_title;
    }

    public String getIcon_color() {
        return icon_color;
    }

    public void setIcon_color(String icon_color) {
        this.icon_color = icon_color;
    }

    /**
     * Public fields that also have accessors; both are parcelled as strings after solution.
     */
    public String icon_title;
    public String icon_color;

    public int getSolution() {
        return solution;
    }

    public void setSolution(int solution) {
        this.solution = solution;
    }

    private int solution;


    /**
     * Nested Parcelable holding a product's id, code, title, image address and two prices, where
     * the prices are kept as strings.
     */
    public static class ProductEntity implements Parcelable {

        public ProductEntity() {
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setProduct_code(String product_code) {
            this.product_code = product_code;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShow_img_url(String show_img_url) {
            this.show_img_url = show_img_url;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public void setList_price(String list_price) {
            this.list_price = list_price;
        }

        public int getId() {
            return id;
        }

        public String getProduct_code() {
            return product_code;
        }

        public String getTitle() {
            return title;
        }

        public String getShow_img_url() {
            return show_img_url;
        }

        public String getSale_price() {
            return sale_price;
        }

        public String getList_price() {
            return list_price;
        }

        private int id;
        private String product_code;
        private String title;
        private String show_img_url;
        private String sale_price;
        private String list_price;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is id, then product_code, title, show_img_url, sale_price and
            // list_price; the Parcel constructor below must read them in this same order.
            dest.writeInt(this.id);
            dest.writeString(this.product_code);
            dest.writeString(this.title);
            dest.writeString(this.show_img_url);
            dest.writeString(this.sale_price);
            dest.writeString(this.list_price);
        }

        /**
         * Mirrors writeToParcel, so a product sent through a Parcel comes back with all six
         * fields.
         */
        protected ProductEntity(Parcel in) {
            this.id = in.readInt();
            this.product_code = in.readString();
            this.title = in.readString();
            this.show_img_url = in.readString();
            this.sale_price = in.readString();
            this.list_price = in.readString();
        }

        public static final Creator<ProductEntity> CREATOR = new Creator<ProductEntity>() {
            @Override
            public ProductEntity createFromParcel(Parcel source) {
                return new ProductEntity(source);
            }

            @Override
            public ProductEntity[] newArray(int size) {
                return new ProductEntity[size];
            }
        };

    }

    public AdModel.AdImageModel getImg_url() {
        return img_url;
    }

    public void setImg_url(AdModel.AdImageModel img_url) {
        this.img_url = img_url;
    }

}
