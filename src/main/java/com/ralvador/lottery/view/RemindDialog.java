package com.ralvador.lottery.view;

import android.content.Context;
import android.os.Bundle;

import com.ralvador.lottery.R;

/**
 * 只有一个确定按钮的提示对话框
 */
public class RemindDialog extends ShowDialog {

    private String mMessage;
    private String mRemindTitle;

    public RemindDialog(Context context, String message) {
        this(context, message, context.getString(R.string.reminder));
    }

    public RemindDialog(Context context, String message, String title) {
        super(context);
        mMessage = message;
        mRemindTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setTitle(mRemindTitle);
        setContent(mMessage == null ? "" : mMessage);
        setConfirm(getContext().getString(R.string.ok));
    }
}
