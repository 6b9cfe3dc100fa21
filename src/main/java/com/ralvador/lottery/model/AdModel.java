/*
 * Describes an ad by its text, icon styling, a redirect url, a stat url and a nested image, and
 * parcels these in a fixed order. The nested AdImageModel parcels its own height, width and url
 * the same way. Several setters store into fields with different names: setUrl fills redirect_url,
 * setClick_url fills third_stat_url, and setImg_url fills img.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdModel implements Parcelable{

    public String id;
    public String title;
    public int position;
    public String icon_title;
    public String icon_color;
    public String redirect_url;
    public String third_stat_url;
    public AdImageModel img;
    public AdModel() {
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIcon_title(String icon_title) {
        this.icon_title = icon_title;
    }

    public void setIcon_color(String icon_color) {
        this.icon_color = icon_color;
    }

    /**
     * There is no separate url field; the value is stored in redirect_url, the field that
     * writeToParcel sends.
     */
    public void setUrl(String url) {
        this.redirect_url = url;
    }

    /**
     * Stores the value in third_stat_url.
     */
    public void setClick_url(String click_url) {
        this.third_stat_url = click_url;
    }

    public void setImg_url(AdImageModel img_url) {
        this.img = img_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // In both directions, img sits between the icon strings and the two urls, and position
        // comes last.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.icon_title);
        dest.writeString(this.icon_color);
        // writeParcelable records the class name before the object's data, so a null img is
        // allowed and reads back as null.
        dest.writeParcelable(this.img, flags);
        dest.writeString(this.redirect_url);
        dest.writeString(this.third_stat_url);
        dest.writeInt(this.position);
    }

    protected AdModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.icon_title = in.readString();
        this.icon_color = in.readString();
        // The AdImageModel class loader lets the nested class be found when a different component
        // reads the parcel.
        this.img = in.readParcelable(AdImageModel.class.getClassLoader());
        this.redirect_url = in.readString();
        this.third_stat_url = in.readString();
        this.position = in.readInt();
    }

    public static final Creator<AdModel> CREATOR = new Creator<AdModel>() {
        @Override
        public AdModel createFromParcel(Parcel source) {
            return new AdModel(source);
        }

        @Override
        public AdModel[] newArray(int size) {
            return new AdModel[size];
        }
    };

    /**
     * Holds an ad image's size and url. It parcels height, width and then url, which is not the
     * declaration order, and reads them back in that same order.
     */
    public static class AdImageModel implements Parcelable {
        public int height;
        public String url;
        public int width;

        public AdImageModel() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.height);
            dest.writeInt(this.width);
            dest.writeString(this.url);
        }

        protected AdImageModel(Parcel in) {
            this.height = in.readInt();
            this.width = in.readInt();
            this.url = in.readString();
        }

        public static final Creator<AdImageModel> CREATOR = new Creator<AdImageModel>() {
            @Override
            public AdImageModel createFromParcel(Parcel source) {
                return new AdImageModel(source);
            }

            @Override
            public AdImageModel[] newArray(int size) {
                return new AdImageModel[size];
            }
        };
    }
}
