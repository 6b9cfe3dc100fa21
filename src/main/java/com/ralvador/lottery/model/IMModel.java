/*
 * Public holder for a chat user's id and password, a chat target and that target's avatar, with a
 * toString that joins them with colons.
 */
package com.ralvador.lottery.model;

public class IMModel {

    public String im_user_id;
    public String im_user_password;

    public String chat_target;

    public String chat_target_avatar;

    @Override
    public String toString() {
        return "IMModel " +
                "toString " + im_user_id + ":" + im_user_password + ":" + chat_target +
                ":" + chat_target_avatar;
    }
}
