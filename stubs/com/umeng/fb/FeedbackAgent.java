// Stand-in for the Umeng feedback SDK's FeedbackAgent, written from this project's callers.
// The feedback service cannot be reached here, so there are no developer replies to fetch.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }
}
