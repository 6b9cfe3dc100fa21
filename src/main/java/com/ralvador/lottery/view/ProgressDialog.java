package com.ralvador.lottery.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.ralvador.lottery.R;

/** Dialog showing a spinning progress while work goes on, without words. */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public ProgressDialog(Context context, boolean cancelable) {
        this(context);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }
}
