/*
 * Wraps either one EuroScoreModel row or a header array as a single list item, and type tells
 * which. The model constructor sets TYPE_NORMAL and the header constructor sets TYPE_TITLE. Both
 * kinds are parcelled the same way, with the unused field written as null.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EuroScoreUIModel implements Parcelable {

    /**
     * Item kinds for the type field; TYPE_NORMAL is 0, so the no-argument constructor also yields
     * a normal item.
     */
    public interface Type{
        int TYPE_NORMAL = 0;
        int TYPE_TITLE = 1;
    }

    public EuroScoreModel model;
    public int type;
    public String[] header;

    /**
     * Leaves header null, so readers should check type before touching header.
     */
    public EuroScoreUIModel(EuroScoreModel model) {
        this.model = model;
        this.type = Type.TYPE_NORMAL;
    }

    /**
     * Leaves model null, so a title item carries no row data.
     */
    public EuroScoreUIModel(String[] header) {
        this.header = header;
        this.type = Type.TYPE_TITLE;
    }

    public EuroScoreModel getModel() {
        return model;
    }

    public void setModel(EuroScoreModel model) {
        this.model = model;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getHeader() {
        return header;
    }

    public void setHeader(String[] header) {
        this.header = header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order model, type, header and read back in that order; the unused field
        // of either kind is written as a null marker.
        dest.writeParcelable(this.model, flags);
        dest.writeInt(this.type);
        dest.writeStringArray(this.header);
    }

    public EuroScoreUIModel() {
    }

    protected EuroScoreUIModel(Parcel in) {
        this.model = in.readParcelable(EuroScoreModel.class.getClassLoader());
        this.type = in.readInt();
        this.header = in.createStringArray();
    }

    public static final Creator<EuroScoreUIModel> CREATOR = new Creator<EuroScoreUIModel>() {
        @Override
        public EuroScoreUIModel createFromParcel(Parcel source) {
            return new EuroScoreUIModel(source);
        }

        @Override
        public EuroScoreUIModel[] newArray(int size) {
            return new EuroScoreUIModel[size];
        }
    };
}
