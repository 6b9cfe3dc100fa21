/*
 * Follows the same item pattern as EuroScoreUIModel, but for FifaModel rows: the header
 * constructor builds a TYPE_TITLE item and the model constructor a TYPE_NORMAL one. Its parcel
 * order is model, header, type, unlike EuroScoreUIModel's.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FifaUIModel implements Parcelable {

    public interface Type{
        int TYPE_NORMAL = 0;
        int TYPE_TITLE = 1;
    }

    public FifaModel model;
    public String[] header;
    public int type;

    public FifaModel getModel() {
        return model;
    }

    public void setModel(FifaModel model) {
        this.model = model;
    }

    /**
     * Leaves model and header null and type at 0, which is TYPE_NORMAL.
     */
    public FifaUIModel() {
    }

    public FifaUIModel(String[] header) {
        this.header = header;
        this.type = Type.TYPE_TITLE;
    }

    public FifaUIModel(FifaModel model) {
        this.model = model;
        this.type = Type.TYPE_NORMAL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order model, header, type must match the parcel constructor below. It differs from
        // EuroScoreUIModel's order, so a parcel written by one of the two item classes cannot be
        // read by the other.
        dest.writeParcelable(this.model, flags);
        dest.writeStringArray(this.header);
        dest.writeInt(this.type);
    }

    protected FifaUIModel(Parcel in) {
        this.model = in.readParcelable(FifaModel.class.getClassLoader());
        this.header = in.createStringArray();
        this.type = in.readInt();
    }

    public static final Creator<FifaUIModel> CREATOR = new Creator<FifaUIModel>() {
        @Override
        public FifaUIModel createFromParcel(Parcel source) {
            return new FifaUIModel(source);
        }

        @Override
        public FifaUIModel[] newArray(int size) {
            return new FifaUIModel[size];
        }
    };
}
