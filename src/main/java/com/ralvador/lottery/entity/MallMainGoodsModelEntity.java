package com.ralvador.lottery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.ArrayList;

public class MallMainGoodsModelEntity implements Comparable<MallMainGoodsModelEntity>, Serializable {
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

    public static class ModelData implements Parcelable, Serializable {
        public ArrayList<Lable> labels;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }

        public static final Creator<ModelData> CREATOR = new Creator<ModelData>() {
            @Override
            public ModelData createFromParcel(Parcel source) {
                return (ModelData) source.readSerializable();
            }

            @Override
            public ModelData[] newArray(int size) {
                return new ModelData[size];
            }
        };
    }

    public static class Lable implements Parcelable, Serializable {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this);
        }

        public static final Creator<Lable> CREATOR = new Creator<Lable>() {
            @Override
            public Lable createFromParcel(Parcel source) {
                return (Lable) source.readSerializable();
            }

            @Override
            public Lable[] newArray(int size) {
                return new Lable[size];
            }
        };
    }
}
