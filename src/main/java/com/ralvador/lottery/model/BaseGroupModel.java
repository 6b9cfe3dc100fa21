/*
 * Carries a view_type number with an optional GroupModel and an optional ThreadEntity, and parcels
 * all three in that order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.lottery.entity.ThreadEntity;

public class BaseGroupModel implements Parcelable {

    public int view_type;
    public GroupModel groupModel;
    public ThreadEntity threadEntity;

    /**
     * Both models stay null here. writeParcelable accepts null, and reading gives null back for
     * them.
     */
    public BaseGroupModel(int view_type) {
        this.view_type = view_type;
    }

    public BaseGroupModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.view_type);
        // The nested objects are written with flags 0 instead of the flags passed in.
        dest.writeParcelable(this.groupModel, 0);
        dest.writeParcelable(this.threadEntity, 0);
    }

    public static final Creator<BaseGroupModel> CREATOR = new Creator<BaseGroupModel>() {
        @Override
        public BaseGroupModel createFromParcel(Parcel source) {
            return new BaseGroupModel(source);
        }

        @Override
        public BaseGroupModel[] newArray(int size) {
            return new BaseGroupModel[size];
        }
    };

    protected BaseGroupModel(Parcel in) {
        this.view_type = in.readInt();
        // Each nested read uses its own class's loader so that both types can be resolved.
        this.groupModel = in.readParcelable(GroupModel.class.getClassLoader());
        this.threadEntity = in.readParcelable(ThreadEntity.class.getClassLoader());
    }
}
