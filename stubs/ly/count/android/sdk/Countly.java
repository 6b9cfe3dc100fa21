// Stand-in for the Countly analytics SDK's Countly, written from this project's callers.
// The analytics service cannot be reached here: events are recorded nowhere.
package ly.count.android.sdk;

import java.util.Map;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void recordEvent(String key) {
        recordEvent(key, null, 1);
    }

    public void recordEvent(String key, Map<String, String> segmentation, int count) {
    }
}
