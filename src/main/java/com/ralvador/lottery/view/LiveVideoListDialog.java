/*
 * Shows a dialog listing a match's live video sources, with the row at the given index
 * highlighted. The adapter draws two kinds of row: selectable source rows with a title, and
 * disabled rows that only show the item's NoZhiboSource text. Picking a row cancels the dialog and
 * then hands the row to the subclass through onItemClicked. The cancel button, outside touches and
 * item picks all go through cancel(), which reaches the subclass's onCancel because the dialog
 * registers itself as its own cancel listener.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralvador.lottery.model.MatchLiveModel;
import com.ralvador.lottery.view.wheel.BaseDialog;

import java.util.List;

/**
 * 视频的选择dialog
 */
public abstract class LiveVideoListDialog extends BaseDialog implements DialogInterface.OnCancelListener,View.OnClickListener {
    ListView listview;
    /**
     * Position of the row drawn as selected; it is set only in the constructor, and setData leaves
     * it unchanged.
     */
    private int index;
    private List<MatchLiveModel> data;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data == null || data.size() == 0 ? 0 : data.size();
        }

        @Override
        public MatchLiveModel getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MatchLiveModel match = getItem(position);
            View view;
            // An empty NoZhiboSource marks a normal source row, while a non-empty value switches
            // to the "more" layout that shows only that text.
            if(TextUtils.isEmpty(match.getNoZhiboSource())){
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_video_list, null);
                TextView title = (TextView) view.findViewById(R.id.title);
                View img = view.findViewById(R.id.img);
                title.setText(match.getTitle());
                // The row at index gets the title color and a visible img, and every other row
                // gets dark grey text with img hidden.
                if (index == position) {
                    title.setTextColor(getContext().getResources().getColor(R.color.title));
                    img.setVisibility(View.VISIBLE);
                } else {
                    title.setTextColor(0xff333333);
                    img.setVisibility(View.GONE);
                }
            }else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_video_list_more, null);
                TextView textMore = (TextView) view.findViewById(R.id.text_living_more);
                textMore.setText(match.getNoZhiboSource());
            }
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows that show NoZhiboSource report themselves disabled, so the ListView delivers no
            // clicks for them and onItemClickListener only ever sees source rows.
            return TextUtils.isEmpty(data.get(position).getNoZhiboSource()) ? super.isEnabled(position) : false;
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is cancelled before the callback runs, so the subclass's onCancel fires
            // ahead of onItemClicked.
            cancel();
            onItemClicked(view, data.get(position), position);
        }
    };

    public LiveVideoListDialog(Context context, List<MatchLiveModel> data, int index) {
        super(context);
        setCanceledOnTouchOutside(true);
        this.index = index;
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_video_list);
        listview = (ListView) findViewById(R.id.listview);
        findViewById(R.id.cancel).setOnClickListener(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is four fifths of the screen, capped at 800 px. For example, a 1080 px screen
        // gives 864, which is clamped to 800, while a 720 px screen gives 576.
        int w = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        lp.width = w > 800 ? 800 : w;
        dialogWindow.setAttributes(lp);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(onItemClickListener);
        // Long lists get a fixed height of half the screen: more than 3 items in landscape or more
        // than 5 otherwise. Shorter lists keep the layout's own height.
        if ( (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && data.size() > 3) ||
                (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && data.size() > 5)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listview.getLayoutParams();
            params.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
            listview.setLayoutParams(params);
        }
        setOnCancelListener(this);
        resetWidth();
    }

    public abstract void onItemClicked(View view, MatchLiveModel model, int position);

    /**
     * Swaps the list and redraws it; the list height chosen in onCreate stays as it was.
     */
    public void setData(List<MatchLiveModel> data){
        this.data = data;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        cancel();
    }
}
