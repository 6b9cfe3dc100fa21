package com.ralvador.lottery.entity;

import com.ralvador.lottery.model.JsonParcelable;

import java.util.List;

public class MallMainCategoryEntity extends JsonParcelable {
    public List<MainCategoriesEntity> main_categories;

    public List<MainCategoriesEntity> getMain_categories() {
        return main_categories;
    }

    public static final Creator<MallMainCategoryEntity> CREATOR = new JsonCreator<MallMainCategoryEntity>(MallMainCategoryEntity.class);

    public static class MainCategoriesEntity {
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

        public static class SecondCategoriesEntity extends JsonParcelable {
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

            public static final Creator<SecondCategoriesEntity> CREATOR = new JsonCreator<SecondCategoriesEntity>(SecondCategoriesEntity.class);

            public static class TagsEntity {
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
