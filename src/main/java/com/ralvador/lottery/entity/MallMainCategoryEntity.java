package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

public class MallMainCategoryEntity implements Parcelable, Serializable {
    public List<MainCategoriesEntity> main_categories;

    public List<MainCategoriesEntity> getMain_categories() {
        return main_categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<MallMainCategoryEntity> CREATOR = new Creator<MallMainCategoryEntity>() {
        @Override
        public MallMainCategoryEntity createFromParcel(Parcel source) {
            return (MallMainCategoryEntity) source.readSerializable();
        }

        @Override
        public MallMainCategoryEntity[] newArray(int size) {
            return new MallMainCategoryEntity[size];
        }
    };

    public static class MainCategoriesEntity implements Serializable {
        public int layer;
        public List<SecondCategoriesEntity> second_categories;
        public String id;
        public String title;
        public String type;

        public String getId() {
            return id;
        }

        public int getLayer() {
            return layer;
        }

        public List<SecondCategoriesEntity> getSecond_categories() {
            return second_categories;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public static class SecondCategoriesEntity implements Parcelable, Serializable {
            public int category_id;
            public List<TagsEntity> tags;
            public String img_url;
            public String title;

            public int getCategory_id() {
                return category_id;
            }

            public String getImg_url() {
                return img_url;
            }

            public List<TagsEntity> getTags() {
                return tags;
            }

            public String getTitle() {
                return title;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeSerializable(this);
            }

            public static final Creator<SecondCategoriesEntity> CREATOR = new Creator<SecondCategoriesEntity>() {
                @Override
                public SecondCategoriesEntity createFromParcel(Parcel source) {
                    return (SecondCategoriesEntity) source.readSerializable();
                }

                @Override
                public SecondCategoriesEntity[] newArray(int size) {
                    return new SecondCategoriesEntity[size];
                }
            };

            public static class TagsEntity implements Serializable {
                public String tag_id;
                public String title;

                public String getTag_id() {
                    return tag_id;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
