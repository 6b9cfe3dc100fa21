package com.ralvador.lottery.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView that can show given parts of its text in another colour (the scores in a match line). */
public class MyColorTextView extends TextView {

    public MyColorTextView(Context context) {
        super(context);
    }

    public MyColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the text with every occurrence of each given part (empty parts skipped) in the colour. */
    public void setSpecifiedTextsColors(String text, String part1, String part2, String part3, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        for (String part : new String[]{part1, part2, part3}) {
            if (TextUtils.isEmpty(part) || TextUtils.isEmpty(text)) continue;
            for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + part.length())) {
                span.setSpan(new ForegroundColorSpan(color), at, at + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(span);
    }
}
