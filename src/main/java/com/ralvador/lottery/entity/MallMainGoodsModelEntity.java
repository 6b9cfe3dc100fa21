package com.ralvador.lottery.entity;

import com.ralvador.lottery.model.JsonParcelable;

import java.util.ArrayList;

public class MallMainGoodsModelEntity implements Comparable<MallMainGoodsModelEntity> {
    public int type;
    public int sort;
    public ArrayList<ModelData> data;
    public String img_url;
    public String name;
    public String scheme;

    @Override
    public int compareTo(MallMainGoodsModelEntity another) {
        return sort - another.sort;
    }

    public ArrayList<ModelData> getData() {
        return data;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public int getType() {
        return type;
    }

    public static class Lable extends JsonParcelable {
        public int layer;
        public String type;
        public String value;

        public int getLayer() {
            return layer;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public static final Creator<Lable> CREATOR = new JsonCreator<Lable>(Lable.class);
    }

    public static class ModelData extends JsonParcelable {
        public int type;
        public ArrayList<Lable> labels;
        public String img_url;
        public String list_price;
        public String product_code;
        public String sale_price;
        public String scheme;
        public String title;
        public int index;

        public String getImg_url() {
            return img_url;
        }

        public ArrayList<Lable> getLabels() {
            return labels;
        }

        public String getList_price() {
            return list_price;
        }

        public String getProduct_code() {
            return product_code;
        }

        public String getSale_price() {
            return sale_price;
        }

        public String getScheme() {
            return scheme;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public static final Creator<ModelData> CREATOR = new JsonCreator<ModelData>(ModelData.class);
    }
}
