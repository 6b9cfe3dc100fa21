// Stand-in for the leethink launcher badge library's BadgerUtils, written from this project's
// callers: keeps the count it is given (in SharedPreferences); no launcher shows it here.
package com.leethink.badger;

import android.content.Context;

public class BadgerUtils {
    public static void setBadgeCount(Context context, int count) {
        context.getApplicationContext().getSharedPreferences("badger", Context.MODE_PRIVATE)
                .edit().putInt("count", count).apply();
    }

    public static void applyBadgeCount(Context context, int count) {
        setBadgeCount(context, count);
    }

    /** The count last given; for tests. */
    public static int getBadgeCount(Context context) {
        return context.getApplicationContext().getSharedPreferences("badger", Context.MODE_PRIVATE).getInt("count", 0);
    }
}
