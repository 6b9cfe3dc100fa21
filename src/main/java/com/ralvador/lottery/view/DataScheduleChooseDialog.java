package com.ralvador.lottery.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.data.DataScheduleModel;
import com.ralvador.lottery.view.wheel.BaseDialog;
import com.ralvador.lottery.view.wheel.adapters.AbstractWheelTextAdapter;
import com.ralvador.lottery.view.wheel.widget.OnWheelChangedListener;
import com.ralvador.lottery.view.wheel.widget.WheelView;

import java.util.List;

public abstract class DataScheduleChooseDialog extends BaseDialog implements View.OnClickListener {
    WheelView mWheelView;
    private List<DataScheduleModel.ScheduleRoundsModel> data;

    public DataScheduleChooseDialog(Context context, List<DataScheduleModel.ScheduleRoundsModel> data) {
        super(context);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_data_schedule_choose);
        // Anchors the window to the bottom edge; further down its width is set to the full display
        // width.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.popup_anim_style);
        mWheelView = (WheelView) findViewById(R.id.wheel);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        provinceAdapter = new ProvinceAdapter(getContext(), data);
        mWheelView.setViewAdapter(provinceAdapter);
        mWheelView.setVisibleItems(5);
        mWheelView.addChangingListener(onWheelChangedListener);
        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
        // Runs later through the wheel's message queue; it selects the first round whose current
        // flag is set, and if none is flagged the wheel keeps its default item.
        mWheelView.post(new Runnable() {
            @Override
            public void run() {
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    DataScheduleModel.ScheduleRoundsModel item = data.get(i);
                    if (item != null && item.current) {
                        mWheelView.setCurrentItem(i);
                        break;
                    }
                }
            }
        });
    }

    private ProvinceAdapter provinceAdapter;
    /**
     * Registered on the wheel but does nothing on changes.
     */
    private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                cancel();
                break;
            case R.id.confirm:
                // Closes the dialog, then reads the round at the wheel's index; onConfirm runs
                // only for a non-null round with a non-empty url.
                cancel();
                DataScheduleModel.ScheduleRoundsModel roundsModel = data.get(mWheelView.getCurrentItem());
                if (roundsModel != null && !TextUtils.isEmpty(roundsModel.url)) {
                    onConfirm(roundsModel.url);
                }
                cancel();
                break;
        }
    }

    public abstract void onConfirm(String url);

    public class ProvinceAdapter extends AbstractWheelTextAdapter {
        private List<DataScheduleModel.ScheduleRoundsModel> data;

        public ProvinceAdapter(Context context, List<DataScheduleModel.ScheduleRoundsModel> data) {
            super(context, R.layout.item_location_wheel);
            this.data = data;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // A null entry is shown as an empty row, so it keeps its index in the wheel.
            return data.get(index) != null ? data.get(index).name : "";
        }

        @Override
        public int getItemsCount() {
            // A null list gives an empty wheel.
            return data == null ? 0 : data.size();
        }
    }

}
