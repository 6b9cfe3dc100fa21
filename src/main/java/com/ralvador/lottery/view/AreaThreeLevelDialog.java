/*
 * Abstract dialog that picks an area from a province, city and district tree through three linked
 * wheels. The province list stays fixed. Changing the province rebinds the city wheel to that
 * province's cities and the district wheel to its first city's districts. Changing the city
 * rebinds only the districts, and each rebind resets the changed wheels to their first item.
 * Confirm joins the three selected names with spaces and passes them, with the district's id, to
 * the subclass's onConfirm. The data needs at least one province, and every province needs at
 * least one city, since city index 0 is read directly.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.AreaCityModel;
import com.ralvador.lottery.model.AreaDistrictModel;
import com.ralvador.lottery.model.AreaModel;
import com.ralvador.lottery.view.wheel.BaseDialog;
import com.ralvador.lottery.view.wheel.adapters.AbstractWheelTextAdapter;
import com.ralvador.lottery.view.wheel.widget.OnWheelChangedListener;
import com.ralvador.lottery.view.wheel.widget.WheelView;

import java.util.List;

public abstract class AreaThreeLevelDialog extends BaseDialog implements View.OnClickListener {
    private List<AreaModel> data;
    WheelView mDistrict;
    WheelView mProvince;
    WheelView mCity;
    private CityAdapter cityAdapter;
    private DistrictAdapter districtAdapter;
    private ProvinceAdapter provinceAdapter;
    private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The city list is swapped and redrawn before the wheel is reset, so index 0 refers to
            // the new province's cities; the districts then follow that province's first city.
            cityAdapter.setData(data.get(newValue).children);
            mCity.invalidateWheel(true);
            mCity.setCurrentItem(0, true);
            districtAdapter.setData(data.get(newValue).children.get(0).children);
            mDistrict.invalidateWheel(true);
            mDistrict.setCurrentItem(0, true);
        }
    };
    private OnWheelChangedListener onWheelChangedListener_City = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            // The province wheel's current item tells which province's city list newValue indexes;
            // province 2 with city 3 binds data[2].children[3].children.
            districtAdapter.setData(data.get(mProvince.getCurrentItem()).children.get(newValue).children);
            mDistrict.invalidateWheel(true);
            mDistrict.setCurrentItem(0, true);
        }
    };

    public AreaThreeLevelDialog(Context context, List<AreaModel> data) {
        super(context);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_area_three_wheel);
        mDistrict = (WheelView) findViewById(R.id.district);
        mProvince = (WheelView) findViewById(R.id.province);
        mCity = (WheelView) findViewById(R.id.city);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        provinceAdapter = new ProvinceAdapter(getContext(), data);
        // The starting lists match the wheels' initial position, province 0 and its city 0.
        cityAdapter = new CityAdapter(getContext(), data.get(0).children);
        districtAdapter = new DistrictAdapter(getContext(), data.get(0).children.get(0).children);
        mProvince.setViewAdapter(provinceAdapter);
        mCity.setViewAdapter(cityAdapter);
        mDistrict.setViewAdapter(districtAdapter);
        mProvince.setVisibleItems(5);
        mCity.setVisibleItems(5);
        mDistrict.setVisibleItems(5);
        mProvince.addChangingListener(onWheelChangedListener);
        mCity.addChangingListener(onWheelChangedListener_City);
        resetWidth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                cancel();
                break;
            case R.id.confirm:
                // The dialog is closed first, then the wheels are read; items 1, 2, 0 give
                // "<province 1> <city 2> <district 0>" and that district's id.
                cancel();
                AreaModel model = data.get(mProvince.getCurrentItem());
                onConfirm(model.name + " " + model.children.get(mCity.getCurrentItem()).name + " " + model.children.get(mCity.getCurrentItem()).children.get(mDistrict.getCurrentItem()).name,
                        (model.children.get(mCity.getCurrentItem()).children.get(mDistrict.getCurrentItem()).id));
                break;
        }
    }

    /**
     * Called once per confirm with the space-joined names and the selected district's id.
     */
    public abstract void onConfirm(String text, String areaId);

    public class ProvinceAdapter extends AbstractWheelTextAdapter {
        private List<AreaModel> data;

        public ProvinceAdapter(Context context, List<AreaModel> data) {
            super(context, R.layout.item_location_wheel);
            this.data = data;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index).name;
        }

        @Override
        public int getItemsCount() {
            // A null list shows as an empty wheel.
            return data == null ? 0 : data.size();
        }
    }

    public class CityAdapter extends AbstractWheelTextAdapter {
        private List<AreaCityModel> data;

        public CityAdapter(Context context, List<AreaCityModel> data) {
            super(context, R.layout.item_location_wheel);
            this.data = data;
        }

        /**
         * Only replaces the list reference; the caller must invalidate the wheel afterwards, as
         * the change listeners do.
         */
        public void setData(List<AreaCityModel> data) {
            this.data = data;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index).name;
        }

        @Override
        public int getItemsCount() {
            return data == null ? 0 : data.size();
        }
    }

    public class DistrictAdapter extends AbstractWheelTextAdapter {
        private List<AreaDistrictModel> data;

        public DistrictAdapter(Context context, List<AreaDistrictModel> data) {
            super(context, R.layout.item_location_wheel);
            this.data = data;
        }

        public void setData(List<AreaDistrictModel> data) {
            this.data = data;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index).name;
        }

        @Override
        public int getItemsCount() {
            return data == null ? 0 : data.size();
        }
    }

}
