/*
 * Flat player record of twenty public fields, with getters and setters for each, that can travel
 * both as an Android Parcelable and through Java serialization. nationality_id is the only int;
 * every other field, including the remaining ids, sizes and image fields, is a String.
 * writeToParcel and the Parcel constructor handle the fields in the same declaration order, and
 * CREATOR ties that constructor to Android's rebuilding step.
 */
package com.ralvador.lottery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Serializable uses default Java serialization of every instance field, separate from the Parcel
 * path. No serialVersionUID is declared, so the JVM derives one from the class shape, and changing
 * the fields changes that id.
 */
public class PlayerInfoModel implements Parcelable , Serializable{
    public String person_id;
    public String name;
    public String en_name;
    /**
     * The only primitive field; it reads 0 until set. country_of_birth_id, by contrast, is a
     * String.
     */
    public int nationality_id;
    public String date_of_birth;
    public String position;
    public String team_name;
    /**
     * Held as a String, so no numeric form or range is enforced here.
     */
    public String shirtnumber;
    public String team_id;
    public String height;
    public String weight;
    public String foot;
    public String country_of_birth;
    public String country_of_birth_id;
    public String nationality;
    public String team_img;
    public String person_img;
    public String nationality_img;
    public String player_id;
    public String ability_url;

    /**
     * Leaves every String null and nationality_id 0; the setters or direct field access fill it.
     */
    public PlayerInfoModel() {
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public int getNationality_id() {
        return nationality_id;
    }

    public void setNationality_id(int nationality_id) {
        this.nationality_id = nationality_id;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getShirtnumber() {
        return shirtnumber;
    }

    public void setShirtnumber(String shirtnumber) {
        this.shirtnumber = shirtnumber;
    }

    public String getFoot() {
        return foot;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }

    public String getCountry_of_birth() {
        return country_of_birth;
    }

    public void setCountry_of_birth(String country_of_birth) {
        this.country_of_birth = country_of_birth;
    }

    public String getCountry_of_birth_id() {
        return country_of_birth_id;
    }

    public void setCountry_of_birth_id(String country_of_birth_id) {
        this.country_of_birth_id = country_of_birth_id;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getTeam_img() {
        return team_img;
    }

    public void setTeam_img(String team_img) {
        this.team_img = team_img;
    }

    public String getPerson_img() {
        return person_img;
    }

    public void setPerson_img(String person_img) {
        this.person_img = person_img;
    }

    public String getNationality_img() {
        return nationality_img;
    }

    public void setNationality_img(String nationality_img) {
        this.nationality_img = nationality_img;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public void setAbility_url(String ability_url) {
        this.ability_url = ability_url;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getAbility_url() {
        return ability_url;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nineteen strings and one int in declaration order. The int is fourth, and the
     * constructor must follow the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.person_id);
        dest.writeString(this.name);
        dest.writeString(this.en_name);
        // An int in the middle of the strings means a read that uses readString here would shift
        // every later field.
        dest.writeInt(this.nationality_id);
        dest.writeString(this.date_of_birth);
        dest.writeString(this.position);
        dest.writeString(this.team_name);
        dest.writeString(this.shirtnumber);
        dest.writeString(this.team_id);
        dest.writeString(this.height);
        dest.writeString(this.weight);
        dest.writeString(this.foot);
        dest.writeString(this.country_of_birth);
        dest.writeString(this.country_of_birth_id);
        dest.writeString(this.nationality);
        dest.writeString(this.team_img);
        dest.writeString(this.person_img);
        dest.writeString(this.nationality_img);
        dest.writeString(this.player_id);
        dest.writeString(this.ability_url);
    }

    /**
     * Mirrors writeToParcel field by field. If a new field is appended at the end of both methods,
     * the existing positions stay unchanged.
     */
    protected PlayerInfoModel(Parcel in) {
        this.person_id = in.readString();
        this.name = in.readString();
        this.en_name = in.readString();
        // Must stay readInt to match the writeInt above.
        this.nationality_id = in.readInt();
        this.date_of_birth = in.readString();
        this.position = in.readString();
        this.team_name = in.readString();
        this.shirtnumber = in.readString();
        this.team_id = in.readString();
        this.height = in.readString();
        this.weight = in.readString();
        this.foot = in.readString();
        this.country_of_birth = in.readString();
        this.country_of_birth_id = in.readString();
        this.nationality = in.readString();
        this.team_img = in.readString();
        this.person_img = in.readString();
        this.nationality_img = in.readString();
        // player_id and ability_url come last in both methods, after the image fields.
        this.player_id = in.readString();
        this.ability_url = in.readString();
    }

    /**
     * Android finds this static field by name. newArray returns an array of nulls of the given
     * size.
     */
    public static final Parcelable.Creator<PlayerInfoModel> CREATOR = new Parcelable.Creator<PlayerInfoModel>() {
        public PlayerInfoModel createFromParcel(Parcel source) {
            return new PlayerInfoModel(source);
        }

        public PlayerInfoModel[] newArray(int size) {
            return new PlayerInfoModel[size];
        }
    };
}
