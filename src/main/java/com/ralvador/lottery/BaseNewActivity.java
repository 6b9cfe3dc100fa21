package com.ralvador.lottery;

import android.os.Bundle;

/**
 * Activity built in four steps: {@link #setContent()} sets the layout, {@link #getIntentValue()}
 * reads the extras (false ends the screen), then {@link #setupView()} and {@link #setModel()}.
 */
public abstract class BaseNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent();
        if (getIntentValue()) {
            setupView();
            setModel();
        } else {
            finish();
        }
    }

    public abstract void setContent();

    public abstract boolean getIntentValue();

    public abstract void setupView();

    public abstract void setModel();
}
