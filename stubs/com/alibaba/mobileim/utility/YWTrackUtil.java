// Stand-in for the Alibaba OpenIM SDK's YWTrackUtil, written from this project's callers. The
// customer-service chat cannot be reached: the extra information (e.g. the goods a customer asks
// about) is kept in memory by type, and the callback, if any, runs once it is kept.
package com.alibaba.mobileim.utility;

import java.util.HashMap;
import java.util.Map;

public class YWTrackUtil {
    private static final Map<String, String> extraInfo = new HashMap<>();

    public static void updateExtraInfo(String info, String type, Runnable callback) {
        synchronized (extraInfo) {
            extraInfo.put(type, info);
        }
        if (callback != null) callback.run();
    }
}
