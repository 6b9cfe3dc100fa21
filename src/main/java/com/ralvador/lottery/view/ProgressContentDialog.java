/*
 * Dialog that shows a message under an animated progress image, can be made cancelable or not, and
 * runs the image's animation only while the dialog is attached to a window.
 */
package com.ralvador.lottery.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvador.lottery.R;

public class ProgressContentDialog extends Dialog {

    ProgressImageView mProgressView;
    TextView mTvContent;
    String mContent;


	public ProgressContentDialog(Context context, String content) {
		super(context, R.style.DialogStyle);
        this.mContent = content;
	}


    /**
     * flag sets whether the dialog can be cancelled; the other constructor keeps the default.
     */
    public ProgressContentDialog(Context context, boolean flag, String content) {
        super(context, R.style.DialogStyle);
        setCancelable(flag);
        this.mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_content);

        mProgressView = (ProgressImageView) findViewById(R.id.view_list_empty_progress);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvContent.setText(mContent);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Making the image visible starts its animation. The null check covers an attach that
        // happens before onCreate has looked the view up.
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Hiding the image clears its animation, so nothing keeps animating once the window is
        // gone.
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }
}
