/*
 * One row of a two-column squad list: either a section header or a pair of members shown left and
 * right. A header is marked by a SECTION_TYPE_ value in sectionType. The pair constructor leaves
 * sectionType at SECTION_TYPE_NORMAL. The int constructor sets only the header type and leaves
 * both members null. Parceling writes sectionType, then the left member, then the right, and reads
 * them back in the same order.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamMemberPairModel implements Parcelable{
    /**
     * Header kinds follow the same role order as the lists in TeamMemberListModel. 0 marks an
     * ordinary row of members.
     */
    public static final int SECTION_TYPE_NORMAL = 0;
    public static final int SECTION_TYPE_COACH = 1;
    public static final int SECTION_TYPE_GOALKEEPER = 2;
    public static final int SECTION_TYPE_DEFENDER = 3;
    public static final int SECTION_TYPE_MIDFIELDER = 4;
    public static final int SECTION_TYPE_ATTACKER = 5;

    public int sectionType = SECTION_TYPE_NORMAL;
    public TeamMemberModel leftModel;
    public TeamMemberModel rightModel;

    public TeamMemberPairModel() {

    }

    public TeamMemberPairModel(TeamMemberModel leftModel, TeamMemberModel rightModel) {
        this.leftModel = leftModel;
        this.rightModel = rightModel;
    }

    public TeamMemberPairModel(int sectionType) {
        this.sectionType = sectionType;
    }

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public TeamMemberModel getLeftModel() {
        return leftModel;
    }

    public void setLeftModel(TeamMemberModel leftModel) {
        this.leftModel = leftModel;
    }

    public TeamMemberModel getRightModel() {
        return rightModel;
    }

    public void setRightModel(TeamMemberModel rightModel) {
        this.rightModel = rightModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not passed on; both members are written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sectionType);
        // writeParcelable stores the class name along with each member, so a null member is
        // restored as null.
        dest.writeParcelable(this.leftModel, 0);
        dest.writeParcelable(this.rightModel, 0);
    }

    private TeamMemberPairModel(Parcel in) {
        this.sectionType = in.readInt();
        this.leftModel = in.readParcelable(TeamMemberModel.class.getClassLoader());
        this.rightModel = in.readParcelable(TeamMemberModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<TeamMemberPairModel> CREATOR = new Parcelable.Creator<TeamMemberPairModel>() {
        @Override
        public TeamMemberPairModel createFromParcel(Parcel source) {
            return new TeamMemberPairModel(source);
        }

        @Override
        public TeamMemberPairModel[] newArray(int size) {
            return new TeamMemberPairModel[size];
        }
    };
}
