/*
 * A confirmation dialog with one button, a title and HTML-formatted content, which cannot be
 * dismissed by touching outside it. The setters return the dialog so calls can be chained, and
 * they use the views found in onCreate, so they must run after onCreate has. A click on the
 * confirm button notifies the optional listener and then cancels the dialog.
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

public class ShowDialog extends BaseDialog implements View.OnClickListener {

    Button mConfirm;
    TextView mContent;
    TextView mTitle;
    private ShowDialogListener mListener;

    public ShowDialog(Context context) {
        this(context, null);
    }

    public ShowDialog(Context context, ShowDialogListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_confirm);
        mConfirm = (Button) findViewById(R.id.confirm);
        mContent = (TextView) findViewById(R.id.content);
        mTitle = (TextView) findViewById(R.id.title);
        mConfirm.setOnClickListener(this);
        resetWidth();
    }

    /**
     * The content string is parsed as HTML, so markup such as bold tags is rendered and not shown
     * as literal text.
     */
    public ShowDialog setContent(String content) {
        mContent.setText(Html.fromHtml(content));
        return this;
    }

    public ShowDialog setConfirm(String confirm) {
        mConfirm.setText(confirm);
        return this;
    }

    public ShowDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if(mListener != null){
                    mListener.onConfirm(v);
                }
                break;
        }
        // cancel runs after the switch, so any click routed here closes the dialog, with or
        // without a listener.
        cancel();
    }
    public interface ShowDialogListener{
        void onConfirm(View v);
    }
}
