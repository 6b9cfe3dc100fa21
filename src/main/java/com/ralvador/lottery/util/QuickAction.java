package com.ralvador.lottery.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvador.library.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在锚点视图上方 (放不下时在下方) 弹出的一排操作项, 点选后回调并关闭.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final LinearLayout container;
    private final PopupWindow popup;
    private final List<ActionItem> items = new ArrayList<>();
    private OnActionItemClickListener listener;

    /** orientation: 0 横排, 1 竖排. */
    public QuickAction(Context context, int orientation) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6333333);
        bg.setCornerRadius(dp(4));
        container.setBackground(bg);
        popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem item) {
        final int pos = items.size();
        final int actionId = item.getActionId();
        items.add(item);
        if (pos > 0) {
            View divider = new View(context);
            divider.setBackgroundColor(0x33FFFFFF);
            boolean horizontal = container.getOrientation() == LinearLayout.HORIZONTAL;
            container.addView(divider, horizontal ? new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView view = new TextView(context);
        view.setText(item.getTitle());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(14), dp(9), dp(14), dp(9));
        if (item.getIcon() != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(QuickAction.this, pos, actionId);
                dismiss();
            }
        });
        container.addView(view);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    /** 在 anchor 正上方居中弹出, 上方放不下时放在下方. */
    public void show(View anchor) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        showAt(anchor, loc[0] + anchor.getWidth() / 2, loc[1], loc[1] + anchor.getHeight());
    }

    /** 在屏幕纵坐标 y (如触点) 处水平居中弹出. */
    public void show(View anchor, int y) {
        showAt(anchor, context.getResources().getDisplayMetrics().widthPixels / 2, y, y);
    }

    private void showAt(View anchor, int centerX, int top, int bottom) {
        if (items.isEmpty()) return;
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = container.getMeasuredWidth();
        int h = container.getMeasuredHeight();
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int x = Math.max(0, Math.min(centerX - w / 2, screenW - w));
        int y = top - h >= DisplayUtils.getStatusBarHeight(context) ? top - h : bottom;
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /** 弹出动画: 0 无动画, 其它值用系统对话框动画. */
    public void setAnimStyle(int style) {
        popup.setAnimationStyle(style == 0 ? 0 : android.R.style.Animation_Dialog);
    }

    public void dismiss() {
        if (popup.isShowing()) popup.dismiss();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
