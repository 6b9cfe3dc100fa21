/*
 * Abstract dialog that lists strings with one highlighted selection and hands a tapped row to the
 * subclass through onItemClicked. The constructor only stores the list and selected index.
 * onCreate inflates the layout, sizes the window, and attaches the adapter and click handlers.
 * Tapping a row, tapping the cancel button or touching outside cancels the dialog; a row tap then
 * also reports the row's text and position.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.view.wheel.BaseDialog;

import java.util.List;

public abstract class CommonListChooseDialog extends BaseDialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    TextView mTitle;
    ListView listview;
    private Context mContext;
    private List<String> data;
    /**
     * Position drawn as selected, with the title colour and a visible marker image; no row matches
     * if it is out of range.
     */
    private int index; // 当前选定的

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // A null list shows as empty here, but onCreate calls data.size(), so data must be
            // non-null before the dialog is created.
            return data == null ? 0 : data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String text = getItem(position);
            View ret;
            TextView tv;
            View img;

            // A new row is inflated on every call; convertView is not reused.
            ret = LayoutInflater.from(getContext()).inflate(R.layout.item_live_video_list, null);

            tv = (TextView) ret.findViewById(R.id.title);
            img = ret.findViewById(R.id.img);
            tv.setText(text);

            if (index == position) {
                tv.setTextColor(getContext().getResources().getColor(R.color.title));
                img.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(0xff333333);
                img.setVisibility(View.GONE);
            }

            return ret;
        }
    };

    public CommonListChooseDialog(Context context, List<String> data, int index) {
        super(context);
        setCanceledOnTouchOutside(true);

        mContext = context;
        this.index = index;
        this.data = data;

    }

    /**
     * mTitle is assigned in onCreate, so this works only once the dialog has been created, for
     * example after show().
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_video_list);

        mTitle = (TextView) findViewById(R.id.download_title);
        listview = (ListView) findViewById(R.id.listview);
        findViewById(R.id.cancel).setOnClickListener(this);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // Width is four fifths of the screen, capped at 800 px. A 1080 px screen gives 864, capped
        // to 800; a 720 px screen gives 576.
        width = width * 4 / 5;
        if(width > 800) {
            width = 800;
        }
        lp.width = width;

        dialogWindow.setAttributes(lp);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(onItemClickListener);

        // Long lists get a fixed height of half the screen so they scroll: more than 3 items in
        // landscape, more than 5 otherwise. Shorter lists keep the layout's own height.
        if ((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && data.size() > 3) ||
            (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && data.size() > 5)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listview.getLayoutParams();
            layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
            listview.setLayoutParams(layoutParams);
        }

        setOnCancelListener(this);
        resetWidth();
    }

    @Override
    public void onClick(View v) {
        cancel();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses first, then reports. The text comes from the same list the adapter shows,
            // at the tapped position.
            cancel();
            onItemClicked(view, data.get(position), position);
        }
    };

    public abstract void onItemClicked(View view, String data, int position);

}
