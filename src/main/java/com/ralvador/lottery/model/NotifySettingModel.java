/*
 * Plain holder for one notification setting, not Parcelable; the two constants supply string
 * values for its type field.
 */
package com.ralvador.lottery.model;

public class NotifySettingModel {

    public static final String NOTIFY_TYPE_SOCCER_CHANGE = "soccer_change";
    public static final String NOTIFY_TYPE_RED_CARD = "red_card";

    public int id;
    public int tip;
    public int shake;
    public int sound;
    public String type;
}
