/*
 * Lists trophy groups in a FakeListView, each row showing a title with a count above a grid of
 * individual trophies. The outer adapter binds each group by giving its grid a new
 * GridViewAdapter. That grid adapter starts an asynchronous load of the group's trophy image
 * through the shared ImageLoader and redraws its cells once the bitmap arrives. The showTeam flag
 * passes from the outer adapter to each grid and decides whether cells show a team name.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.TrophyInfoListModel;
import com.ralvador.lottery.model.TrophyInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralvador.lottery.view.FakeListView;
import com.ralvador.lottery.view.MyGridView;

import java.util.List;

public class TrophyAdapter extends FakeListView.FakeListAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<TrophyInfoListModel> data;
	private ImageLoader imageLoader;
	/**
	 * Passed unchanged to every grid adapter created in getView.
	 */
	private boolean showTeam;
	
	public TrophyAdapter(Context context, List<TrophyInfoListModel> data, boolean showTeam) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.imageLoader = BaseApplication.getImageLoader(context);
		this.showTeam = showTeam;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public TrophyInfoListModel getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		View view = v;
		TrophyHeaderViewHolder headerViewHolder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_trophy, null);
			headerViewHolder = new TrophyHeaderViewHolder(view);
			view.setTag(headerViewHolder);
		} else {
			headerViewHolder = (TrophyHeaderViewHolder) view.getTag();
		}
		
		TrophyInfoListModel entity = getItem(position);
		// Example: competition_name "League" and times 2 give the title "League X2".
		headerViewHolder.titleView.setText(entity.competition_name + " X" + entity.times);
		// A new grid adapter on each bind means a recycled row drops the previous group's grid and
		// starts a fresh image load for this group.
		headerViewHolder.gridView.setAdapter(new GridViewAdapter(context, entity.lists, entity.trophy_img, showTeam));
		return view;
	}
	
	static class TrophyHeaderViewHolder {
		TextView titleView;
		MyGridView gridView;
		
		TrophyHeaderViewHolder(View view) {
			titleView = (TextView)view.findViewById(R.id.title);
			gridView = (MyGridView)view.findViewById(R.id.gridview);
		}
	}
	
	/**
	 * Non-static so it can use the outer adapter's imageLoader.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private List<TrophyInfoModel> data;
		private LayoutInflater layoutInflater;
		private boolean showTeam;
		/**
		 * One bitmap shared by every cell in this grid; it stays null until the image load
		 * completes.
		 */
		private Bitmap bitmap;
		
		public GridViewAdapter(Context context, List<TrophyInfoModel> data, String url, boolean showTeam) {
			this.layoutInflater = LayoutInflater.from(context);
			this.showTeam = showTeam;
			this.data = data;
			// An empty or null URL skips the load, so the cells never receive an icon from this
			// adapter.
			if (!TextUtils.isEmpty(url)) {
				imageLoader.loadImage(url, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					// Storing the bitmap and notifying the adapter makes the grid rebind its
					// cells, which then pick up the icon; a null result, a failed load or a
					// cancelled load leaves the cells as they are.
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							bitmap = loadedImage;
							notifyDataSetChanged();
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		}
		
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public TrophyInfoModel getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup viewGroup) {
			View view = v;
			TrophyItemViewHolder holder;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_sub_trophy, null);
				holder = new TrophyItemViewHolder(view);
				// Visibility is set once, when the cell is inflated; showTeam never changes for
				// this adapter, so reused cells keep the right state.
				holder.teamView.setVisibility(showTeam ? View.VISIBLE : View.GONE);
				view.setTag(holder);
			} else {
				holder = (TrophyItemViewHolder) view.getTag();
			}
			
			TrophyInfoModel model = getItem(position);
			holder.nameView.setText(model.season_name);
			if (showTeam) {
				holder.teamView.setText(model.team_name);
			}
			// Until the image arrives, cells are bound without touching the icon view.
			if (bitmap != null) {
				holder.iconView.setImageBitmap(bitmap);
			}
			
			return view;
		}
	}
	
	static class TrophyItemViewHolder {
		TextView nameView;
		TextView teamView;
		ImageView iconView;
		
		TrophyItemViewHolder(View view) {
			nameView = (TextView)view.findViewById(R.id.name);
			teamView = (TextView)view.findViewById(R.id.team);
			iconView = (ImageView)view.findViewById(R.id.icon);
		}
	}
}
