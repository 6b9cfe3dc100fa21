package com.ralvador.lottery.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.gson.RegionCityGsonModel;
import com.ralvador.lottery.model.gson.RegionGsonModel;
import com.ralvador.lottery.view.wheel.BaseDialog;
import com.ralvador.lottery.view.wheel.adapters.AbstractWheelTextAdapter;
import com.ralvador.lottery.view.wheel.widget.OnWheelChangedListener;
import com.ralvador.lottery.view.wheel.widget.WheelView;

import java.util.List;

/**
 * 所在地设置：省、市两级滚轮，确定时回调所选地区的名称与 id
 */
public abstract class LocationSettingDialog extends BaseDialog implements View.OnClickListener {
    private List<RegionGsonModel> data;
    WheelView mProvince;
    WheelView mCity;
    private CityAdapter cityAdapter;

    public LocationSettingDialog(Context context, List<RegionGsonModel> data) {
        super(context);
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_area_three_wheel);
        mProvince = (WheelView) findViewById(R.id.province);
        mCity = (WheelView) findViewById(R.id.city);
        findViewById(R.id.district).setVisibility(View.GONE);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        cityAdapter = new CityAdapter(getContext());
        cityAdapter.cities = data == null || data.isEmpty() ? null : data.get(0).list;
        mProvince.setViewAdapter(new ProvinceAdapter(getContext()));
        mCity.setViewAdapter(cityAdapter);
        mProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                cityAdapter.cities = data.get(newValue).list;
                mCity.invalidateWheel(true);
                mCity.setCurrentItem(0, true);
            }
        });
        resetWidth();
    }

    @Override
    public void onClick(View v) {
        cancel();
        if (v.getId() == R.id.confirm && cityAdapter.getItemsCount() > 0) {
            RegionGsonModel province = data.get(mProvince.getCurrentItem());
            RegionCityGsonModel city = cityAdapter.cities.get(mCity.getCurrentItem());
            onConfirm(province.province + " " + city.city, Integer.parseInt(String.valueOf(city.id)));
        }
    }

    public abstract void onConfirm(String name, int id);

    private class ProvinceAdapter extends AbstractWheelTextAdapter {
        ProvinceAdapter(Context context) {
            super(context, R.layout.item_location_wheel);
        }

        @Override
        public int getItemsCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index).province;
        }
    }

    private static class CityAdapter extends AbstractWheelTextAdapter {
        List<RegionCityGsonModel> cities;

        CityAdapter(Context context) {
            super(context, R.layout.item_location_wheel);
        }

        @Override
        public int getItemsCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return cities.get(index).city;
        }
    }
}
