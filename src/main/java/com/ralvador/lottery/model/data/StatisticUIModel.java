/*
 * Describes one row of a statistics table: either a data row carrying a StatisticDataModel or a
 * title row carrying header strings. attributeType holds an AttributeType code (2 or 3) and
 * levelType holds a LevelType code. The non-default constructors set type themselves: TYPE_DATA
 * when given a model and TYPE_TITLE when given a header, so callers pick the row kind by the
 * constructor they use. Fields are copied to and from a Parcel in one fixed order.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class StatisticUIModel implements Parcelable {

    public String[] mHeader;
    public StatisticDataModel personModel;
    public int type;
    public int levelType;
    public int attributeType;

    public String[] getHeader() {
        return mHeader;
    }

    public void setHeader(String[] mHeader) {
        this.mHeader = mHeader;
    }

    public int getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(int attributeType) {
        this.attributeType = attributeType;
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }



    public StatisticDataModel getPersonModel() {
        return personModel;
    }

    public void setPersonModel(StatisticDataModel personModel) {
        this.personModel = personModel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves type and levelType at 0, which are TYPE_DATA and TYPE_NORMAL, with no model or header
     * attached, so such a row claims to be data while holding none.
     */
    public StatisticUIModel() {
    }

    /**
     * This constructor and the String[] constructor both take (reference, int), so a bare null
     * first argument is ambiguous and won't compile without a cast.
     */
    public StatisticUIModel(StatisticDataModel personModel, int attributeType) {
        super();
        this.personModel = personModel;
        this.attributeType = attributeType;
        this.type = Type.TYPE_DATA;
    }

    public StatisticUIModel(StatisticDataModel personModel, int attributeType, int levelType) {
        super();
        this.personModel = personModel;
        this.attributeType = attributeType;
        this.levelType = levelType;
        this.type = Type.TYPE_DATA;
    }


    public StatisticUIModel(String[] header, int attributeType) {
        super();
        this.mHeader = header;
        this.attributeType = attributeType;
        this.type = Type.TYPE_TITLE;
    }

    public interface LevelType {
        int TYPE_NORMAL = 0;
        int TYPE_TOP = 1;
    }

    public interface Type {
        int TYPE_DATA = 0;
        int TYPE_TITLE = 1;
    }

    public interface AttributeType {
        int TYPE_PERSON = 2;
        int TYPE_TEAM = 3;
    }

    public static final Parcelable.Creator<StatisticUIModel> CREATOR = new Parcelable.Creator<StatisticUIModel>() {

        @Override
        public StatisticUIModel createFromParcel(Parcel source) {
            return new StatisticUIModel(source);
        }

        @Override
        public StatisticUIModel[] newArray(int size) {
            return new StatisticUIModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must keep the same order: header, model, type,
        // levelType, attributeType. If one side changes alone, the ints are read into the wrong
        // fields.
        dest.writeStringArray(this.mHeader);
        dest.writeParcelable(this.personModel, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.levelType);
        dest.writeInt(this.attributeType);
    }

    protected StatisticUIModel(Parcel in) {
        this.mHeader = in.createStringArray();
        this.personModel = in.readParcelable(StatisticDataModel.class.getClassLoader());
        this.type = in.readInt();
        this.levelType = in.readInt();
        this.attributeType = in.readInt();
    }
}
