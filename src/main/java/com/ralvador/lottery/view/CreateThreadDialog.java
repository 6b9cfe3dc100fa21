package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.view.wheel.BaseDialog;

/**
 * 发帖/评论发送中的对话框：显示进度与提示文字，取消时回调 DialogListener
 */
public class CreateThreadDialog extends BaseDialog implements View.OnClickListener {

    private ProgressBar mProgress;
    private TextView mContent;
    private DialogListener mListener;

    public CreateThreadDialog(Context context, DialogListener listener) {
        super(context);
        mListener = listener;
        setCanceledOnTouchOutside(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        mContent = new TextView(context);
        mContent.setPadding(pad, 0, 0, 0);
        row.addView(mProgress);
        row.addView(mContent);
        Button cancel = new Button(context);
        cancel.setId(R.id.cancel);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(this);
        layout.addView(row);
        layout.addView(cancel);
        setContentView(layout);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void showProgress(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        cancel();
        if (mListener != null) {
            mListener.onCancel(v);
        }
    }

    public interface DialogListener {
        void onCancel(View v);
    }
}
