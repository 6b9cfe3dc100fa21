/*
 * Holds one row of a rounds list, where the caller passes a type code and each constructor fills a
 * different subset of fields, leaving the rest at 0 or null. The nested interfaces supply the int
 * codes stored in type, titleType, matchType, matchLevelType and matchColorType. Rows move between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the nine fields
 * in one shared order.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoundsUIModel implements Parcelable {

    public DataModel mDataModel;
    public String[] header;
    public List<DataScheduleModel.ScheduleRoundsModel> rounds;
    public String title;
    public int type;
    public int matchType;
    public int titleType;
    /**
     * Defaults to 0, which is TYPE_RELEGATION, so a row that never calls setMatchLevelType reads
     * as relegation. TYPE_TOP is -1 and must be set explicitly.
     */
    public int matchLevelType;
    public int matchColorType;

    /**
     * Leaves every field at 0 or null, so type reads as TYPE_TITLE and titleType as TYPE_PRIMARY
     * until a setter changes them.
     */
    public RoundsUIModel(){};

    public RoundsUIModel(DataModel model, int type) {
        super();
        this.mDataModel = model;
        this.type = type;
    }

    public RoundsUIModel(String title, int type, int titleType) {
        super();
        this.title = title;
        this.type = type;
        this.titleType = titleType;
    }

    public RoundsUIModel(DataModel model, int type, int matchType, int matchColorType) {
        super();
        this.mDataModel = model;
        this.type = type;
        this.matchType = matchType;
        this.matchColorType = matchColorType;
    }

    public RoundsUIModel(DataModel model, int type, int matchType) {
        super();
        this.mDataModel = model;
        this.type = type;
        this.matchType = matchType;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show up in this row.
     */
    public RoundsUIModel(List<DataScheduleModel.ScheduleRoundsModel> rounds, int type, int matchType) {
        super();
        this.rounds = rounds;
        this.type = type;
        this.matchType = matchType;
    }

    public RoundsUIModel(String[] header, int type) {
        super();
        this.header = header;
        this.type = type;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }


    public void setHeader(String[] header) {
        this.header = header;
    }

    public void setMatchLevelType(int matchLevelType) {
        this.matchLevelType = matchLevelType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDataModel(DataModel mDataModel) {
        this.mDataModel = mDataModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public interface RoundsType {
        int TYPE_TITLE = 0;
        int TYPE_MATCH = 1;
        int TYPE_REGULAR = 2;
        int TYPE_DESCRIPTION = 3;
        int TYPE_REGULAR_PARAM_TITLE = 4;
    }

    public interface TitleType {
        int TYPE_PRIMARY = 0;
        int TYPE_MINOR = 1;
    }

    public interface MatchType {
        int TYPE_NORMAL = 0;
        int TYPE_TOTAL = 1;
    }

    public interface MatchLevelType {
        int TYPE_RELEGATION = 0;
        int TYPE_DEMOTION = 1;
        int TYPE_TOP = -1;
    }

    public interface MatchColorType {
        int TYPE_NORMAL = 0;
        int TYPE_SPECIAL = 1;
    }

    public static final Parcelable.Creator<RoundsUIModel> CREATOR = new Parcelable.Creator<RoundsUIModel>() {
        @Override
        public RoundsUIModel createFromParcel(Parcel source) {
            return new RoundsUIModel(source);
        }

        @Override
        public RoundsUIModel[] newArray(int size) {
            return new RoundsUIModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads the same nine values in the
        // same sequence. Adding or moving a field means changing both places together, or every
        // later value lands in the wrong field.
        dest.writeParcelable(this.mDataModel, flags);
        dest.writeStringArray(this.header);
        // A null rounds list is written as length -1 and comes back as null from
        // createTypedArrayList, so rows built without rounds survive the round trip.
        dest.writeTypedList(this.rounds);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.matchType);
        dest.writeInt(this.titleType);
        dest.writeInt(this.matchLevelType);
        dest.writeInt(this.matchColorType);
    }

    protected RoundsUIModel(Parcel in) {
        // DataModel's class loader lets the unmarshaller find the concrete Parcelable class named
        // in the stream. A null written by writeParcelable reads back as null.
        this.mDataModel = in.readParcelable(DataModel.class.getClassLoader());
        this.header = in.createStringArray();
        this.rounds = in.createTypedArrayList(DataScheduleModel.ScheduleRoundsModel.CREATOR);
        this.title = in.readString();
        this.type = in.readInt();
        this.matchType = in.readInt();
        this.titleType = in.readInt();
        this.matchLevelType = in.readInt();
        this.matchColorType = in.readInt();
    }
}
