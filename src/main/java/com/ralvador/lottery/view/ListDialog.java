/*
 * An abstract dialog listing strings, where the row at the given index is drawn in the title color
 * with its image shown, and every other row in 0xFF333333 with its image hidden. Tapping a row
 * cancels the dialog and then hands the view, string and position to the subclass through
 * onItemClicked; the cancel button only cancels. onCreate sets the window to four fifths of the
 * screen width, at most 800 pixels, and caps the list at half the screen height when it holds many
 * rows.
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

public abstract class ListDialog extends BaseDialog implements DialogInterface.OnCancelListener, View.OnClickListener{

	/**
	 * Position to highlight; a value outside 0 to size minus one leaves every row plain.
	 */
	private int index;
	private List<String> data;
	private TextView mTitle;
	
	public ListDialog(Context context,List<String> data, int index) {
		super(context);
		this.setCanceledOnTouchOutside(true);
		this.index = index;
		this.data = data;
	}
	
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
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
		public View getView(int position, View convertview, ViewGroup parent) {
			String item = getItem(position);
			View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_live_video_list, null);
			TextView textView = (TextView)convertView.findViewById(R.id.title);
			View imageView = convertView.findViewById(R.id.img);
			textView.setText(item);
			if (index == position) {
				textView.setTextColor(getContext().getResources().getColor(R.color.title));
				imageView.setVisibility(View.VISIBLE);
			} else {
				textView.setTextColor(0xFF333333);
				imageView.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	};
	
	ListView listview;
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Cancelling first closes the dialog and runs the cancel listener before the subclass
			// sees the choice.
			ListDialog.this.cancel();
			ListDialog.this.onItemClicked(view, data.get(position), position);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_live_video_list);
		listview = (ListView)findViewById(R.id.listview);
		mTitle = (TextView)findViewById(R.id.download_title);
		findViewById(R.id.cancel).setOnClickListener(this);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		// For example, a 1080-pixel screen gives 864, which is capped to 800, while 720 gives 576,
		// which stays.
		width = width * 4 / 5;
		if (width > 800) {
			width = 800;
		}
		lp.width = width;
		window.setAttributes(lp);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(onItemClickListener);
		// && binds tighter than ||, so the cap applies with more than 3 rows in landscape or more
		// than 5 in any other orientation. For example, 4 rows get half the screen height in
		// landscape but keep the layout's own height in portrait.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && data.size() > 3
				|| getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && data.size() > 5) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listview.getLayoutParams();
			params.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
			listview.setLayoutParams(params);
		}
		this.setOnCancelListener(this);
		resetWidth();
	}
	
	@Override
	public void onClick(View v) {
		cancel();
	}

	public abstract void onItemClicked(View view, String item, int position);
	
	/**
	 * Before onCreate has run, the title view has not been found yet, so a title set then is
	 * dropped.
	 */
	public void setTitle(String title){
		if(mTitle!=null){
			mTitle.setText(title);
		}
	}
	
}
