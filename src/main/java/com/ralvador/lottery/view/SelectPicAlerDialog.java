package com.ralvador.lottery.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvador.lottery.R;

import java.util.Arrays;

/**
 * 选择头像来源：拍照或从相册选择
 */
public abstract class SelectPicAlerDialog extends ListDialog {

    private String mDialogTitle;

    public SelectPicAlerDialog(Context context, String title) {
        super(context, Arrays.asList("拍照", "从相册选择"), -1);
        mDialogTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mDialogTitle);
        ((TextView) findViewById(R.id.cancel)).setText(R.string.cancel);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onItemClicked(View view, String item, int position) {
        if (position == 0) {
            takePhoto();
        } else {
            useNativeGalley();
        }
    }

    public abstract void takePhoto();

    public abstract void useNativeGalley();
}
