// Stand-in for the Android support library's NotificationCompat, written from this project's callers:
// its Builder hands the work to the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Notification build() {
            return mBuilder.build();
        }
    }
}
