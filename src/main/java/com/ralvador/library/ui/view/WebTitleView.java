/*
 * A web-page title bar built on LRTTitleView. It looks up a back icon and a break icon inside the
 * left view and a query text inside the right view, and wires each of them to its own
 * WebTitleListener callback. The lookups happen in every constructor after the superclass has
 * built its views. A child that is missing or of the wrong type stays null, and the show methods
 * that need it do nothing. The show methods change visibility and call postRefresh only when the
 * visibility actually changes.
 */
package com.ralvador.library.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.library.R;

public class WebTitleView extends LRTTitleView {

    private TextView    mQueryTv;
    ImageView mBackView;
    ImageView mBreakView;

    public WebTitleView(Context context) {
        super(context);
        init();
    }

    public WebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WebTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Relies on mLeftView and mRightView being set by the superclass constructor, which runs
     * before this.
     */
    private void init() {
        if (mLeftView != null) {
            View view = mLeftView.findViewById(R.id.lib_title_web_back);
            if (view instanceof ImageView) {
                mBackView = (ImageView)view;
                mBackView.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // Reads this class's own mListener field, which hides any inherited field
                        // of the same name and is filled by setListener.
                        if (mListener != null) { mListener.onBackClick(); }
                    }
                });
            }
            view = mLeftView.findViewById(R.id.lib_title_web_break);
            if (view instanceof ImageView) {
                mBreakView = (ImageView)view;
                mBreakView.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        if (mListener != null) { mListener.onBreakClick(); }
                    }
                });
            }
        }
        if(mRightView != null){
            View rightView = mRightView.findViewById(R.id.tv_query);
            if(rightView instanceof TextView){
                mQueryTv = (TextView)rightView;
                mQueryTv.setVisibility(VISIBLE);
                // The query text is always made visible with a fixed label, whatever its state in
                // the layout.
                mQueryTv.setText("确定");
                mQueryTv.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        if (mListener != null) { mListener.onRightClick(); }
                    }
                });
            }
        }
    }

    public void showBreakView(boolean yesOrNo){
        if(mBreakView != null){
            // Only a real change triggers postRefresh; asking for the current state does nothing.
            if(yesOrNo && mBreakView.getVisibility() != VISIBLE){
                mBreakView.setVisibility(VISIBLE);
                postRefresh();
            }
            else if(!yesOrNo && mBreakView.getVisibility() ==VISIBLE){
                mBreakView.setVisibility(GONE);
                postRefresh();
            }
        }
    }

    public void showBack4Filter(boolean yesOrNo){
        // Both icons must be present. The break icon's visibility decides whether anything
        // changes: true hides back and shows break, and false does the reverse.
        if(mBreakView != null && mBackView !=null){
            if(yesOrNo && mBreakView.getVisibility() != VISIBLE){
                mBackView.setVisibility(GONE);
                mBreakView.setVisibility(VISIBLE);
                postRefresh();
            }
            else if(!yesOrNo && mBreakView.getVisibility() ==VISIBLE){
                mBackView.setVisibility(VISIBLE);
                mBreakView.setVisibility(GONE);
                postRefresh();
            }
        }
    }

    public void showShareView(boolean yesOrNo){
        if (mRightView != null) {
            // Toggles the whole right container, not only the query text.
            if (yesOrNo && mRightView.getVisibility() != VISIBLE) {
                mRightView.setVisibility(VISIBLE);
                postRefresh();
            } else if (!yesOrNo && mRightView.getVisibility() == VISIBLE) {
                mRightView.setVisibility(GONE);
                postRefresh();
            }
        }
    }

    public void setListener(WebTitleListener listener) {
        // The superclass receives the listener as well as this class's own field, which the click
        // handlers wired in init read.
        super.setListener(listener);
        this.mListener = listener;
    }

    WebTitleListener mListener;

    /**
     * Redeclares onRightClick from LRTTitleListener and adds the back and break callbacks.
     */
    public static interface WebTitleListener extends LRTTitleView.LRTTitleListener {
        @Override
        void onRightClick();
        void onBackClick();
        void onBreakClick();
    }

    /**
     * Supplies empty bodies for the back and break callbacks so a caller overrides only the ones
     * it uses; the other callbacks come from LRTTitleListenerAdapter.
     */
    public static class WebTitleListenerAdapter extends LRTTitleView.LRTTitleListenerAdapter implements
            WebTitleListener {

        @Override public void onBackClick() {

        }

        @Override public void onBreakClick() {

        }
    }



}
