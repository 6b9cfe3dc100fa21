/*
 * Supplies list rows, each showing an image whose height is fixed at a third of the usable screen
 * width, loaded through the shared Universal Image Loader instance. The constructor works out that
 * height and the display options once, and getView then builds each row from item_news_specials
 * and applies them.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;

public class NewsSpecialsAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions options;
	private int height;

	public NewsSpecialsAdapter(Context context) {
		super();
		this.context = context;

		// Height is computed once: the screen width minus CommonUtils.dip2px(context, 20), divided
		// by three with integer division; e.g. if that call returns 60 on a 1080-pixel-wide
		// screen, height is (1080 - 60) / 3 = 340.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		width = width - CommonUtils.dip2px(context, 20.0F);
		this.height = width / 3;

		this.imageLoader = BaseApplication.getImageLoader(context);
		// RGB_565 uses two bytes per pixel against four for ARGB_8888 and drops alpha. The same
		// placeholder shows while loading, for an empty address and on failure, and images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.thumbnails_big_bg)
				.showImageForEmptyUri(R.drawable.thumbnails_big_bg)
				.showImageOnFail(R.drawable.thumbnails_big_bg).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_news_specials, null);
		SpecialsViewHolder holder = new SpecialsViewHolder(convertView);

		// The cast requires the icon's parent in item_news_specials to be a RelativeLayout;
		// otherwise getView throws ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon
				.getLayoutParams();
		params.height = this.height;
		holder.icon.setLayoutParams(params);
		imageLoader.displayImage(
				"http://img.sports-app.example/uploads8/allimg/150112/208-15011210361C10.jpg",
				holder.icon, options);
		holder.icon.setOnClickListener(onClickListener);

		return convertView;
	}

	static class SpecialsViewHolder {
		ImageView icon;
		TextView subTitle;
		TextView title;

		SpecialsViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.icon);
			subTitle = (TextView) view.findViewById(R.id.sub_title);
			title = (TextView) view.findViewById(R.id.title);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
}
