/*
 * Bottom dialog with a wheel that lists filter entries by name; subclasses receive the chosen
 * entry through onConfirm. onCreate wires the cancel and confirm buttons, binds the list through
 * the inner adapter and sizes the window to the full display width. After layout, it moves the
 * wheel to the first non-null entry. Confirm closes the dialog and passes on the entry under the
 * wheel if that entry is not null.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.FilterDataModel;
import com.ralvador.lottery.view.wheel.BaseDialog;
import com.ralvador.lottery.view.wheel.adapters.AbstractWheelTextAdapter;
import com.ralvador.lottery.view.wheel.widget.OnWheelChangedListener;
import com.ralvador.lottery.view.wheel.widget.WheelView;

import java.util.List;

public abstract class ScoreFilterDialog extends BaseDialog implements View.OnClickListener {

    private List<FilterDataModel> data;
    WheelView mWheelView;

    public ScoreFilterDialog(Context context, List<FilterDataModel> data) {
        super(context);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_data_schedule_choose);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.popup_anim_style);

        mWheelView = (WheelView) findViewById(R.id.wheel);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        provinceAdapter = new ProvinceAdapter(getContext(), data);
        mWheelView.setViewAdapter(provinceAdapter);
        mWheelView.setVisibleItems(5);
        mWheelView.addChangingListener(onWheelChangedListener);

        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (display.getWidth());
        getWindow().setAttributes(lp);
        // Selection waits until the wheel has been laid out. If every entry is null or the list is
        // empty, the wheel keeps its default position.
        mWheelView.post(new Runnable() {

            @Override
            public void run() {
                for(int i = 0, l = data.size(); i < l; i++) {
                    if (data.get(i) != null) {
                        mWheelView.setCurrentItem(i);
                        break;
                    }
                }

            }
        });
    }

    private ProvinceAdapter provinceAdapter;

    /**
     * Changes on the wheel are observed but not acted on.
     */
    private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {}
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.confirm:
                cancel();
                // The wheel index is used directly as the list index, which matches because the
                // adapter shows the list in order, null entries included.
                FilterDataModel item = data.get(mWheelView.getCurrentItem());
                if (item != null) {
                    onConfirm(item);
                }

            case R.id.cancel:
                cancel();
                break;
        }
    }

    public class ProvinceAdapter extends AbstractWheelTextAdapter {
        private List<FilterDataModel> data;

        public ProvinceAdapter(Context context, List<FilterDataModel> data) {
            super(context, R.layout.item_location_wheel);
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            // A null list shows as an empty wheel.
            return data == null ? 0 : data.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // A null entry still takes a row, shown with empty text, which keeps the wheel and
            // list indices aligned.
            return data.get(index) != null ? data.get(index).name : "";
        }
    }

    /**
     * Called only with a non-null entry, after the dialog has been cancelled.
     */
    public abstract void onConfirm(FilterDataModel item);
}
