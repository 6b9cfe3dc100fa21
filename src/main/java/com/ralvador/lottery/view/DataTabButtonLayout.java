/*
 * Builds a row of tab buttons from RankingTabModel entries, each carrying its model's url as its
 * tag. The first tab starts selected and the last uses a right-edge layout, with centre layouts in
 * between. A click on an unselected tab reports its url to OnDataTabClickListener and makes it the
 * only selected child.
 */
package com.ralvador.lottery.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.data.RankingTabModel;

import java.util.List;

public class DataTabButtonLayout extends LinearLayout {

    public DataTabButtonLayout(Context context) {
        super(context);
    }

    public DataTabButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataTabButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DataTabButtonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private OnDataTabClickListener mListener;

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens, not even a selection change, when the tab is already selected, its
            // tag is not a String (such as a null url) or no listener is set. The listener is
            // notified before the selection moves.
            if (!v.isSelected() && v.getTag() instanceof String && mListener != null) {
                mListener.onClicked((String) v.getTag());
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    getChildAt(i).setSelected(false);
                }
                v.setSelected(true);
            }
        }
    };

    /**
     * Existing children are never removed, so each call appends another set of buttons.
     */
    public void setupView(List<RankingTabModel> rankingTabModels) {
        if (rankingTabModels == null || rankingTabModels.isEmpty()) {
            return;
        }
        Button button;
        // A single tab uses only the left layout and is selected.
        if (rankingTabModels.size() == 1) {
            RankingTabModel model = rankingTabModels.get(0);
            if (model != null) {
                button = createButton(model, R.layout.item_data_title_left);
                button.setSelected(true);
                addView(button);
            }
        } else {
            RankingTabModel model = rankingTabModels.get(0);
            // A null first entry means no buttons are added at all.
            if (model != null) {
                button = createButton(model, R.layout.item_data_title_left);
                button.setSelected(true);
                addView(button);
                int size = rankingTabModels.size();
                // With three tabs the layouts are left, centre, right. A null entry stops the
                // loop, keeping the buttons added so far without a right-edge button.
                for (int i = 1; i < size; i++) {
                    RankingTabModel tab = rankingTabModels.get(i);
                    if (tab == null) {
                        return;
                    }
                    button = createButton(tab, i == size - 1 ? R.layout.item_data_title_right : R.layout.item_data_title_center);
                    button.setSelected(false);
                    addView(button);
                }
            }
        }
    }

    private Button createButton(RankingTabModel model, int res) {
        // Inflating with attachToRoot false applies this layout's params without adding the
        // button; callers add it themselves.
        Button button = (Button) LayoutInflater.from(getContext()).inflate(res, this, false);
        button.setText(model.title);
        button.setTag(model.url);
        button.setOnClickListener(mOnClickListener);
        return button;
    }

    public void setListener(OnDataTabClickListener listener) {
        mListener = listener;
    }

    public interface OnDataTabClickListener {
        void onClicked(String url);
    }

}
