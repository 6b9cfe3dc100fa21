/*
 * Follow response envelope holding a code, a message and a nested boolean ret.
 */
package com.ralvador.lottery.model;

public class SubscriptionFollowModel  {

    public int code;

    public String message;

    public FollowModel data;

    public class FollowModel {
        public boolean ret;

    }

}
