/*
 * Renders a ranked list of players, with one row per AssOrGoalEntity showing rank, player, team
 * with logo, and a count. getView inflates or reuses a row and caches its child views in a holder
 * through setupChildViews. It then styles the row by rank and fills it through setChildViewData.
 * Column widths come from static fields on ShootScoreTitleView, and team icons load asynchronously
 * through the application's ImageLoader using the options built in the constructor. The player and
 * team cells get touch listeners that carry the entity's ids.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.AssOrGoalEntity;
import com.ralvador.lottery.listener.PlayerClick;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.LayoutConstants;
import com.ralvador.lottery.view.ShootScoreTitleView;

import java.util.List;

/**
 * 球员射手通用类
 */
public class AssistrankCommonAdapter extends BaseAdapter implements AbsListView.RecyclerListener{
	
	List<AssOrGoalEntity> list;
	Context context;
	/**
	 * Stored here and exposed only through its getter and setter; nothing in this adapter's
	 * rendering reads it.
	 */
	int columnDistinguish; // 区分被复用的列表
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public AssistrankCommonAdapter(Context context,
			List<AssOrGoalEntity> list, int columnDistinguish) {
		this.list = list;
		this.context = context;
		this.columnDistinguish = columnDistinguish;
		
		mImageLoader = BaseApplication.getImageLoader(context);
		// Images decode as RGB_565, which uses two bytes per pixel instead of four. A small
		// placeholder shows while an image loads, and the same null-team icon covers both an empty
		// URI and a failed load. Loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.empty_ico_small)
		.showImageForEmptyUri(R.drawable.team_icon_null)
		.showImageOnFail(R.drawable.team_icon_null)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}

	public List<AssOrGoalEntity> getList() {
		return list;
	}

	/**
	 * Only swaps the reference. The list view redraws only after the owner calls
	 * notifyDataSetChanged.
	 */
	public void setList(List<AssOrGoalEntity> list) {
		this.list = list;
	}

	

	public int getColumnDistinguish() {
		return columnDistinguish;
	}

	public void setColumnDistinguish(int columnDistinguish) {
		this.columnDistinguish = columnDistinguish;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssistrankViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is stored as the tag. Otherwise the holder from an earlier bind is reused.
		if (convertView == null) {
			viewHolder = new AssistrankViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.assistrank_common_item_layout, null);
			setupChildViews(convertView, viewHolder);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AssistrankViewHolder) convertView.getTag();
		}

		/* 前三行和后续行设置不同背景 */
		if (position > 2) {
			convertView.setBackgroundResource(R.drawable.lib_selector_item3_bg);
			viewHolder.greyLine.setVisibility(View.VISIBLE);
			viewHolder.greenLine.setVisibility(View.INVISIBLE);

		} else {
			convertView.setBackgroundResource(R.drawable.lib_selector_item1_bg);
			viewHolder.greenLine.setVisibility(View.VISIBLE);
			viewHolder.greyLine.setVisibility(View.INVISIBLE);
		}
		// Requires a non-null list and a position below the size that getCount reports.
		AssOrGoalEntity tempEntity = list.get(position);
		setChildViewData(viewHolder, tempEntity, position);

		return convertView;
	}

	private final class AssistrankViewHolder {
		private TextView numberText;
		private TextView teamText;
		private TextView playerText;
		private TextView countText;
		private View greyLine;
		private View greenLine;
		private ImageView teamIcon;
	}
	
	private void setupChildViews(View convertView, AssistrankViewHolder viewHolder) {
		viewHolder.numberText = (TextView) convertView.findViewById(R.id.assistrank_item_number);
		// Widths are read each time a row is inflated, so rows created before these static values
		// change keep the old widths. The icon's height is the fixed LayoutConstants.ICON_HEIGHT.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_numberWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewHolder.numberText.setLayoutParams(lp);
		
		viewHolder.teamText= (TextView) convertView.findViewById(R.id.assistrank_item_team);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_teamWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewHolder.teamText.setLayoutParams(lp2);
		
		viewHolder.playerText= (TextView) convertView.findViewById(R.id.assistrank_item_player);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_playerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewHolder.playerText.setLayoutParams(lp3);
		
		viewHolder.countText = (TextView) convertView.findViewById(R.id.assistrank_item_count);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_countWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewHolder.countText.setLayoutParams(lp4);
		
		viewHolder.teamIcon = (ImageView) convertView.findViewById(R.id.assistrank_item_team_ico);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_team_icoWidth, LayoutConstants.ICON_HEIGHT);
		viewHolder.teamIcon.setLayoutParams(lp5);
		
		viewHolder.greenLine = convertView.findViewById(R.id.greenline_playerassist);
		viewHolder.greyLine = convertView.findViewById(R.id.greyline_playerassist);
	}
	
	/**
	 * The rank shown is position plus one, so position 0 reads "1". The count is set as text
	 * directly from the entity.
	 */
	private void setChildViewData(AssistrankViewHolder viewHolder, AssOrGoalEntity tempEntity, int position) {

			// 第一列
			viewHolder.numberText.setText(Integer.toString(position + 1));

			// 第二列
			viewHolder.playerText.setText(tempEntity.getName());
			// A new listener is created on every bind and replaces the one from the row's previous
			// item, so touching a recycled row opens the current person.
			viewHolder.playerText.setOnTouchListener(new PlayerClick(tempEntity.getPerson_id(), context));

			// 第三列
			String team_name = tempEntity.getTeam_name();
			viewHolder.teamText.setText(team_name);
			viewHolder.teamText.setOnTouchListener(new TeamOnTouchListener(tempEntity.getTeam_id(), context));

			// 第三列的图片设置
			viewHolder.teamIcon.setOnTouchListener(new TeamOnTouchListener(tempEntity.getTeam_id(), context));
			// When the entity has a null or empty logo, a fallback URL is built from the team id
			// with a .png suffix. Otherwise the entity's own logo URL is used.
			String url =  TextUtils.isEmpty(tempEntity.getTeam_logo()) ?
							"http://img.example/data/pic/" + tempEntity.getTeam_id() + ".png" :
								tempEntity.getTeam_logo();

			// Loads the image asynchronously into the icon, which shows the loading placeholder
			// until the image arrives.
			mImageLoader.displayImage(url,viewHolder.teamIcon,options);
			
			// 第四列
			viewHolder.countText.setText(tempEntity.getCount());
	}

	@Override
	public int getCount() {
		// Every index below this size must be valid for both getView and getItem.
		return list.size();
	}

	@Override
	public AssOrGoalEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the item id.
		return position;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
	}
}
