/*
 * Confirm/cancel dialog whose content, confirm and cancel views are looked up in `onCreate`. The
 * setters must therefore be called only after the dialog has been created, for example after
 * `show()`. Either button forwards the clicked view to the `ConfirmDialogListener` and then
 * cancels the dialog.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.view.wheel.BaseDialog;

public class NewConfirmDialog extends BaseDialog implements View.OnClickListener{
    TextView mContent;
    Button mConfirm;
    Button mCancel;
    /**
     * Must not be null: `onClick` calls it without a check.
     */
    private ConfirmDialogListener mListener;

    public NewConfirmDialog(Context context, ConfirmDialogListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_new);

        mConfirm = (Button) findViewById(R.id.confirm);
        mContent = (TextView) findViewById(R.id.content);
        mCancel = (Button) findViewById(R.id.cancel);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        resetWidth();
    }


    public NewConfirmDialog setContent(String content) {
        // The second `setText` replaces the HTML-parsed text, so the content ends up as the plain
        // string.
        mContent.setText(Html.fromHtml(content));
        mContent.setText(content);
        return this;
    }

    public void setContentAndPadding(String content) {
        // `setPadding` takes pixels, so the text gets 50 px above and below on any screen density.
        mContent.setPadding(0, 50, 0, 50);
        mContent.setText(content);
    }

    public NewConfirmDialog setConfirm(String confirm){
        mConfirm.setText(confirm);
        return this;
    }
    public NewConfirmDialog setCancel(String cancel){
        mCancel.setText(cancel);
        return this;
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the two buttons skip both listener methods but still cancel
        // the dialog.
        switch (view.getId()) {
            case R.id.confirm:
                mListener.onConfirm(view);
                break;
            case R.id.cancel:
                mListener.onCancel(view);
                break;
        }
        this.cancel();
    }

    /**
     * Only the two labels are applied; the color arguments are not read.
     */
    public void setCancleAndConfirmBtnStyle(String cancle, String confirm, int textColorCancle, int textColorConstore) {
        mCancel.setText(cancle);
        mConfirm.setText(confirm);
    }

    public interface ConfirmDialogListener {
        public void onCancel(View v);

        public void onConfirm(View v);
    }
}
