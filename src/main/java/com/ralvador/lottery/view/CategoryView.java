package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvador.lottery.model.CategoryModel;

/**
 * 分类列表的一项：显示分类名，并持有对应的 CategoryModel
 */
public class CategoryView extends TextView {

    public CategoryView(Context context) {
        super(context);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(CategoryModel model, int index) {
        setTag(model);
        setText(model.title);
    }
}
