package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvador.lottery.model.ModuleModel;

import java.util.List;

/**
 * 侧滑菜单的功能模块表格：每行 COLUMNS 个 MenuModuleView
 */
public class MenuModuleTableView extends LinearLayout {

    private static final int COLUMNS = 3;

    public MenuModuleTableView(Context context) {
        this(context, null);
    }

    public MenuModuleTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setupView(List<ModuleModel> modules, MenuModuleView.OnMenuModelClickListener listener) {
        removeAllViews();
        if (modules == null || modules.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        LinearLayout row = null;
        for (int i = 0; i < modules.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(new MenuModuleView(getContext(), modules.get(i), listener),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
