// Stand-in for the Umeng feedback SDK's ConversationActivity, written from this project's callers:
// a plain screen where the user writes feedback. What is sent stays on this device (the service
// cannot be reached) and is listed above the input.
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConversationActivity extends Activity {
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences("umeng_feedback", MODE_PRIVATE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText("Send");
        root.addView(list);
        root.addView(input);
        root.addView(send);
        setContentView(root);
        final int count = prefs.getInt("count", 0);
        for (int i = 0; i < count; i++) {
            addLine(prefs.getString("item" + i, ""));
        }
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            int n = prefs.getInt("count", 0);
            prefs.edit().putString("item" + n, text).putInt("count", n + 1).apply();
            addLine(text);
            input.setText("");
        });
    }

    private void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        list.addView(line);
    }
}
