// Stand-in for the Alibaba OpenIM SDK's chat screen: a plain screen naming the customer-service
// contact, since the service cannot be reached from here.
package com.alibaba.mobileim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChattingActivity extends Activity {
    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_SHOW_NAME = "show_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_CONTACT));
        setContentView(text);
    }
}
