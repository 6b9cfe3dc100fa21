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
        public List<SecondCategoriesEntity> second_categories;

        public static class SecondCategoriesEntity implements Serializable {
        }
    }
}
