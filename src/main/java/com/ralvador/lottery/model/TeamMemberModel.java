package com.ralvador.lottery.model;

public class TeamMemberModel extends JsonParcelable {
    public int shirtnumber;
    public int goals;
    public int memberType;
    public int person_id;
    public String name;
    public String person_img;
    public String type;

    public int getGoals() {
        return goals;
    }

    public int getShirtnumber() {
        return shirtnumber;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public static final Creator<TeamMemberModel> CREATOR = new JsonCreator<TeamMemberModel>(TeamMemberModel.class);
}
