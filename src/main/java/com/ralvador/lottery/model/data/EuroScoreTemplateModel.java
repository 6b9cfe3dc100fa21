/*
 * Carries a header array, a rule_scheme string, a list of EuroScoreModel rows, and top and end
 * text, with getters, setters and Parcel support. Nothing here validates or derives any field;
 * each value is stored and returned as given.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EuroScoreTemplateModel implements Parcelable {

    public String[] header;
    public String rule_scheme;
    public List<EuroScoreModel> data;
    public String top;
    public String end;

    /**
     * Returns the array itself, not a copy, so writing into it changes this model.
     */
    public String[] getHeader() {
        return header;
    }

    public void setHeader(String[] header) {
        this.header = header;
    }

    public String getRule_scheme() {
        return rule_scheme;
    }

    public void setRule_scheme(String rule_scheme) {
        this.rule_scheme = rule_scheme;
    }

    public List<EuroScoreModel> getData() {
        return data;
    }

    public void setData(List<EuroScoreModel> data) {
        this.data = data;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order header, rule_scheme, data, top, end is mirrored by the parcel constructor; a
        // new field must be added at the same position on both sides, or every later read shifts
        // into the wrong field.
        dest.writeStringArray(this.header);
        dest.writeString(this.rule_scheme);
        dest.writeTypedList(this.data);
        dest.writeString(this.top);
        dest.writeString(this.end);
    }

    public EuroScoreTemplateModel() {
    }

    protected EuroScoreTemplateModel(Parcel in) {
        this.header = in.createStringArray();
        this.rule_scheme = in.readString();
        // Rows are rebuilt through EuroScoreModel.CREATOR; a list written as null by
        // writeTypedList comes back null.
        this.data = in.createTypedArrayList(EuroScoreModel.CREATOR);
        this.top = in.readString();
        this.end = in.readString();
    }

    public static final Creator<EuroScoreTemplateModel> CREATOR = new Creator<EuroScoreTemplateModel>() {
        @Override
        public EuroScoreTemplateModel createFromParcel(Parcel source) {
            return new EuroScoreTemplateModel(source);
        }

        @Override
        public EuroScoreTemplateModel[] newArray(int size) {
            return new EuroScoreTemplateModel[size];
        }
    };
}
