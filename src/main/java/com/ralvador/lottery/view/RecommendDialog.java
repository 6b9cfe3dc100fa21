package com.ralvador.lottery.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvador.lottery.R;

import java.util.Arrays;

/**
 * 推荐给好友：选择微信或 QQ
 */
public abstract class RecommendDialog extends ListDialog {

    public RecommendDialog(Context context) {
        super(context, Arrays.asList("微信", "QQ"), -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getContext().getString(R.string.lsmenu_recomend));
        ((TextView) findViewById(R.id.cancel)).setText(R.string.cancel);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onItemClicked(View view, String item, int position) {
        if (position == 0) {
            onWechatClicked(this, view);
        } else {
            onQQClicked(this, view);
        }
    }

    public abstract void onWechatClicked(Dialog dialog, View v);

    public abstract void onQQClicked(Dialog dialog, View v);
}
