package com.ralvador.lottery.view;

import android.content.Context;
import android.view.View;

/** BadgeView of the user's menus and tabs: an unread count at the top right corner of its target. */
public class UserInfoBadgeView extends BadgeView {

    public UserInfoBadgeView(Context context, View target) {
        super(context, target);
        setBadgePosition(2);
        setBadgeMargin(0, 0);
    }
}
