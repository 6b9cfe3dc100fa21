/*
 * Holds the purchase options for one product: title, image, total stock, a price range as min and
 * max strings, a buyable flag, a status, and a SelectionEntity with option groups and purchasable
 * candidates. The outer model and its StatusEntity and SelectionEntity are Parcelable. The option
 * and candidate classes inside SelectionEntity are only Serializable, so SelectionEntity sends its
 * two lists with writeList and reads them back into fresh ArrayLists. Each writeToParcel has a
 * matching Parcel constructor that reads the same fields in the same order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsParameterModel implements Parcelable {


    private String title;
    private String show_img_url;
    private int stock;
    /**
     * Prices are kept as strings as set. Nothing here parses or orders them, so min_price is never
     * checked against max_price.
     */
    private String max_price;
    private String min_price;
    private SelectionEntity selection;
    private StatusEntity status;
    private boolean is_buyable;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShow_img_url(String show_img_url) {
        this.show_img_url = show_img_url;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public void setSelection(SelectionEntity selection) {
        this.selection = selection;
    }

    public String getTitle() {
        return title;
    }

    public String getShow_img_url() {
        return show_img_url;
    }

    public int getStock() {
        return stock;
    }

    public String getMax_price() {
        return max_price;
    }

    public String getMin_price() {
        return min_price;
    }

    public SelectionEntity getSelection() {
        return selection;
    }

    public void setStatus(StatusEntity status) {
        this.status = status;
    }

    public StatusEntity getStatus() {
        return status;
    }


    public void setIs_buyable(boolean is_buyable) {
        this.is_buyable = is_buyable;
    }

    public boolean isIs_buyable() {
        return is_buyable;
    }

    /**
     * Holds two lists. options are titled groups, each with its own candidate values. candidates
     * are purchasable items, each with a code, price, stock and image.
     */
    public static class SelectionEntity implements Parcelable {
        private List<OptionsEntity> options;
        private List<CandidatesEntity> candidates;

        public void setOptions(List<OptionsEntity> options) {
            this.options = options;
        }

        public void setCandidates(List<CandidatesEntity> candidates) {
            this.candidates = candidates;
        }

        public List<OptionsEntity> getOptions() {
            return options;
        }

        public List<CandidatesEntity> getCandidates() {
            return candidates;
        }

        /**
         * Inside this class, CandidatesEntity names the nested OptionsEntity.CandidatesEntity, not
         * the SelectionEntity one, because the innermost declaration shadows the outer one.
         */
        public static class OptionsEntity implements Serializable {
            private String value;
            private String title;
            private List<CandidatesEntity> candidates;

            public void setValue(String value) {
                this.value = value;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setCandidates(List<CandidatesEntity> candidates) {
                this.candidates = candidates;
            }

            public String getValue() {
                return value;
            }

            public String getTitle() {
                return title;
            }

            public List<CandidatesEntity> getCandidates() {
                return candidates;
            }

            /**
             * An option value keyed by an int. Its identity for equals is that int alone; the
             * title and the three public flags play no part.
             */
            public static class CandidatesEntity implements Serializable {
                private int value;
                private String title;
                /**
                 * 该item是否可选
                 */
                public boolean isSelectable = true;
                /**
                 * 用来控制是否为选中状态
                 */
                public boolean isSelected = false;
                /***
                 * 是否响应点击事件
                 */
                public boolean isClick = false;

                public void setValue(int value) {
                    this.value = value;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getValue() {
                    return value;
                }

                public String getTitle() {
                    return title;
                }

                /**
                 * Returns true when obj is this nested CandidatesEntity type and has the same int
                 * value; instanceof already rejects null. Example: two entries with value 3 and
                 * different titles compare equal, while value 3 against value 4 does not.
                 */
                @Override
                public boolean equals(Object obj) {
                    return !(!(obj instanceof CandidatesEntity)
                            || obj == null) && ((CandidatesEntity) obj).getValue() == getValue();

                }
            }
        }


        /**
         * colorSizeStr and attributesMap change only through their setters; nothing in this class
         * derives them from item_code or the other fields.
         */
        public static class CandidatesEntity implements Serializable {



            private String colorSizeStr;
            /**
             * Starts as an empty HashMap, so getAttributesMap returns a non-null map until
             * setAttributesMap replaces it.
             */
            private Map<String,Integer> attributesMap = new HashMap<>();

            public String getColorSizeStr() {
                return colorSizeStr;
            }

            public void setColorSizeStr(String colorSizeStr) {
                this.colorSizeStr = colorSizeStr;
            }


            public Map<String, Integer> getAttributesMap() {
                return attributesMap;
            }

            public void setAttributesMap(Map<String, Integer> attributesMap) {
                this.attributesMap = attributesMap;
            }




            private String item_code;
            private String sale_price;
            private int stock;
            private String show_img_url;

            public void setItem_code(String item_code) {
                this.item_code = item_code;
            }

            public void setSale_price(String sale_price) {
                this.sale_price = sale_price;
            }

            public void setStock(int stock) {
                this.stock = stock;
            }

            public void setShow_img_url(String show_img_url) {
                this.show_img_url = show_img_url;
            }

            public String getItem_code() {
                return item_code;
            }

            public String getSale_price() {
                return sale_price;
            }

            public int getStock() {
                return stock;
            }

            public String getShow_img_url() {
                return show_img_url;
            }
        }

        public SelectionEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeList tags each element with its type. These elements are Serializable, so each one
         * goes through Java serialization, including each option's nested candidates list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.options);
            dest.writeList(this.candidates);
        }

        /**
         * readList appends into an existing list, so fresh ArrayLists are created first. As a
         * result, both lists are non-null after unparceling.
         */
        protected SelectionEntity(Parcel in) {
            this.options = new ArrayList<OptionsEntity>();
            in.readList(this.options, OptionsEntity.class.getClassLoader());
            this.candidates = new ArrayList<CandidatesEntity>();
            in.readList(this.candidates, CandidatesEntity.class.getClassLoader());
        }

        public static final Creator<SelectionEntity> CREATOR = new Creator<SelectionEntity>() {
            @Override
            public SelectionEntity createFromParcel(Parcel source) {
                return new SelectionEntity(source);
            }

            @Override
            public SelectionEntity[] newArray(int size) {
                return new SelectionEntity[size];
            }
        };
    }

    /**
     * Unlike GoodsDetailModel.StatusEntity, this type has no int id, and its parcel order is key,
     * title, color.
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

        public StatusEntity() {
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

    public GoodsParameterModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * selection and status go through writeParcelable, which stores each class name first. The
     * constructor reads them with the matching class loaders in the same order, and then reads the
     * is_buyable byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.show_img_url);
        dest.writeInt(this.stock);
        dest.writeString(this.max_price);
        dest.writeString(this.min_price);
        dest.writeParcelable(this.selection, 0);
        dest.writeParcelable(this.status, 0);
        dest.writeByte(is_buyable ? (byte) 1 : (byte) 0);
    }

    protected GoodsParameterModel(Parcel in) {
        this.title = in.readString();
        this.show_img_url = in.readString();
        this.stock = in.readInt();
        this.max_price = in.readString();
        this.min_price = in.readString();
        this.selection = in.readParcelable(SelectionEntity.class.getClassLoader());
        this.status = in.readParcelable(StatusEntity.class.getClassLoader());
        // Any nonzero byte reads back as true, matching the 1 and 0 written above.
        this.is_buyable = in.readByte() != 0;
    }

    /**
     * Android finds this field by name when rebuilding the model from a Parcel, so the name and
     * modifiers must stay as they are.
     */
    public static final Creator<GoodsParameterModel> CREATOR = new Creator<GoodsParameterModel>() {
        @Override
        public GoodsParameterModel createFromParcel(Parcel source) {
            return new GoodsParameterModel(source);
        }

        @Override
        public GoodsParameterModel[] newArray(int size) {
            return new GoodsParameterModel[size];
        }
    };
}
