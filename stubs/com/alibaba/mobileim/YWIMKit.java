// Stand-in for the Alibaba OpenIM SDK's YWIMKit, written from this project's callers: it hands out
// the Intent of the customer-service chat screen (a plain screen here, since the service cannot be
// reached) and keeps the user's shown name.
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.conversation.EServiceContact;

public class YWIMKit {
    private final Context context;
    private String showName;

    public YWIMKit(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        return new Intent(context, ChattingActivity.class)
                .putExtra(ChattingActivity.EXTRA_CONTACT, contact.getUserId())
                .putExtra(ChattingActivity.EXTRA_SHOW_NAME, showName);
    }
}
