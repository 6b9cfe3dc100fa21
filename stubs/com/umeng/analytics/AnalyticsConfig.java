// Stand-in for the Umeng analytics SDK's AnalyticsConfig, written from this project's callers.
// The analytics service cannot be reached here: the channel is reported nowhere.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setChannel(String channel) {
    }
}
