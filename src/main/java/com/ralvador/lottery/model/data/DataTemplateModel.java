/*
 * Pairs a template key with a content string and parcels both. TemplateEnum lists the template
 * keys as string constants. The content string is kept as given, and nothing here parses it.
 */
package com.ralvador.lottery.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataTemplateModel implements Parcelable {

    /**
     * Template keys held as String constants, not enum values, so compare the template field
     * against them with equals rather than ==.
     */
    public interface TemplateEnum{

        /* 模版的类型 */

        /* 排名类型 */
        String RANKING_TYPE = "ranking_types";

        /* 统计 */
        String TEAM_PERSON_RANKING = "person_ranking";

        /* 赛程 */
        String SCHEDULE = "schedule";

        /* fifa */
        String FIFA_TEAM = "fifa_team";

        /* 欧洲杯积分 */
        String EURO_SCORE = "euro_score";

        /* 欧洲杯A-F积分排名 */
        String TEAM_POINT_RANKING = "team_point_ranking";

        /* 欧洲杯A-F小组赛积分统计(进球数) */
        String TEAM_POINT_STATISTIC_RANKING = "team_statistic_ranking";

    }

    /**
     * Accepts any string or null; nothing here checks it against TemplateEnum.
     */
    public String template;
    public String content;

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // template is written first and content second, matching the order of the reads in the
        // parcel constructor.
        dest.writeString(this.template);
        dest.writeString(this.content);
    }

    public DataTemplateModel() {
    }

    protected DataTemplateModel(Parcel in) {
        this.template = in.readString();
        this.content = in.readString();
    }

    public static final Creator<DataTemplateModel> CREATOR = new Creator<DataTemplateModel>() {
        @Override
        public DataTemplateModel createFromParcel(Parcel source) {
            return new DataTemplateModel(source);
        }

        @Override
        public DataTemplateModel[] newArray(int size) {
            return new DataTemplateModel[size];
        }
    };
}
