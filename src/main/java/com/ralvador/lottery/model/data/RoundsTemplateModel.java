/*
 * Holds a description and a list of RoundsModel entries, each a template key plus a content
 * string, and parcels them. TemplateEnum lists four template key strings, but nothing in this
 * class checks RoundsModel.template against them.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoundsTemplateModel implements Parcelable {

    /**
     * String keys to compare with equals. All four extend "team_point_ranking" with a suffix, so a
     * startsWith check on that prefix would match all four and also
     * DataTemplateModel.TemplateEnum.TEAM_POINT_RANKING.
     */
    public interface TemplateEnum{
        String ROUNDS_REGULAR = "team_point_ranking_regular";
        String ROUNDS_GROUP = "team_point_ranking_group";
        String ROUNDS_MATCH = "team_point_ranking_match";
        String ROUNDS_AGGREGATE = "team_point_ranking_aggregate";
    }

    public String description;
    public List<RoundsModel> rounds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        // writeTypedList sends each entry through RoundsModel.writeToParcel, and the parcel
        // constructor rebuilds them through RoundsModel.CREATOR.
        dest.writeTypedList(this.rounds);
    }

    public RoundsTemplateModel() {
    }

    protected RoundsTemplateModel(Parcel in) {
        this.description = in.readString();
        this.rounds = in.createTypedArrayList(RoundsModel.CREATOR);
    }

    public static final Creator<RoundsTemplateModel> CREATOR = new Creator<RoundsTemplateModel>() {
        @Override
        public RoundsTemplateModel createFromParcel(Parcel source) {
            return new RoundsTemplateModel(source);
        }

        @Override
        public RoundsTemplateModel[] newArray(int size) {
            return new RoundsTemplateModel[size];
        }
    };

    /**
     * A static nested class, so instances need no outer RoundsTemplateModel; each holds one
     * template key and its content, both kept as raw strings.
     */
    public static class RoundsModel implements Parcelable{

        public String template;
        public String content;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // template then content, mirrored by the protected constructor below.
            dest.writeString(this.template);
            dest.writeString(this.content);
        }

        public RoundsModel() {
        }

        protected RoundsModel(Parcel in) {
            this.template = in.readString();
            this.content = in.readString();
        }

        public static final Creator<RoundsModel> CREATOR = new Creator<RoundsModel>() {
            @Override
            public RoundsModel createFromParcel(Parcel source) {
                return new RoundsModel(source);
            }

            @Override
            public RoundsModel[] newArray(int size) {
                return new RoundsModel[size];
            }
        };
    }
}
