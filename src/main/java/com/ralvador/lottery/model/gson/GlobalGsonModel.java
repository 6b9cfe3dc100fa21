/*
 * Bundles the menus, config, emoji package and module list into one Parcelable, written in a fixed
 * order that the Parcel constructor reads back in the same order.
 */
package com.ralvador.lottery.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.model.ConfigModel;
import com.ralvador.lottery.model.EmojiPackageModel;
import com.ralvador.lottery.model.ModuleModel;

import java.util.List;

public class GlobalGsonModel implements Parcelable {

    public MenusGsonModel menus;
    public ConfigModel config;
    public EmojiPackageModel emoji;
    /**
     * emoji and modules have no accessors and are reached only as public fields.
     */
    public List<ModuleModel> modules;

    public GlobalGsonModel() {
    }

    public MenusGsonModel getMenus() {
        return menus;
    }

    public void setMenus(MenusGsonModel menus) {
        this.menus = menus;
    }

    public ConfigModel getConfig() {
        return config;
    }

    public void setConfig(ConfigModel config) {
        this.config = config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the feed and topic models, this passes the incoming flags on to each nested
        // writeParcelable.
        dest.writeParcelable(this.menus, flags);
        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.emoji, flags);
        dest.writeTypedList(modules);
    }

    protected GlobalGsonModel(Parcel in) {
        this.menus = in.readParcelable(MenusGsonModel.class.getClassLoader());
        this.config = in.readParcelable(ConfigModel.class.getClassLoader());
        this.emoji = in.readParcelable(EmojiPackageModel.class.getClassLoader());
        // Needs ModuleModel.CREATOR because writeTypedList stored no element type; a null modules
        // list is read back as null.
        this.modules = in.createTypedArrayList(ModuleModel.CREATOR);
    }

    public static final Creator<GlobalGsonModel> CREATOR = new Creator<GlobalGsonModel>() {
        public GlobalGsonModel createFromParcel(Parcel source) {
            return new GlobalGsonModel(source);
        }

        public GlobalGsonModel[] newArray(int size) {
            return new GlobalGsonModel[size];
        }
    };
}
