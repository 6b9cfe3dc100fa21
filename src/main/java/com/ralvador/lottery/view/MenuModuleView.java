package com.ralvador.lottery.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.model.ModuleModel;

/**
 * 侧滑菜单中的一个功能模块：显示模块名与新功能红点，点击回调 OnMenuModelClickListener
 */
public class MenuModuleView extends LinearLayout implements View.OnClickListener {

    private final ModuleModel mModel;
    private final View mMarkView;
    private final OnMenuModelClickListener mListener;

    public MenuModuleView(Context context, ModuleModel model, OnMenuModelClickListener listener) {
        super(context);
        mModel = model;
        mListener = listener;
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        TextView name = new TextView(context);
        name.setText(model.name);
        addView(name);
        mMarkView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mMarkView.setBackground(dot);
        int size = pad / 2;
        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.TOP;
        addView(mMarkView, lp);
        updateMarkView(model.firstTip == 1);
        setOnClickListener(this);
    }

    public void updateMarkView(boolean show) {
        mMarkView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(this, mModel);
        }
    }

    public interface OnMenuModelClickListener {
        void onClick(MenuModuleView view, ModuleModel model);
    }
}
