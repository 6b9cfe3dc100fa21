/*
 * Shows a ranking of players, one row per AssOrGoalEntity in list order, with rank number, player,
 * team, team logo and a count. getView reuses rows through RankViewHolder and styles the top three
 * rows apart from the rest. setChildViewData binds the entity and attaches touch listeners for the
 * player and the team. Column widths come from static fields of ShootScoreTitleView and are set
 * once, when a row's views are first looked up.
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
 * 射手\助攻排行页列表适配器
 */
public class PlayerrankCommonAdapter extends BaseAdapter implements android.widget.AbsListView.RecyclerListener {
	/**
	 * Rows shown; replacing this list with setList changes what getView reads, but the ListView
	 * redraws only after notifyDataSetChanged.
	 */
	Context context;
	List<AssOrGoalEntity> list;
	int columnDistinguish;
	private ImageLoader mImageLoader;
	private String subStr;
	private DisplayImageOptions options;

	public PlayerrankCommonAdapter(Context context, List<AssOrGoalEntity> list, int columnDistinguish) {
		super();
		this.list = list;
		this.context = context;
		this.columnDistinguish = columnDistinguish;

		mImageLoader = BaseApplication.getImageLoader(context);
		// Team logos decode as RGB_565 and show empty_ico_small while loading. They show
		// team_icon_null when the address is empty or loading fails, and are cached in memory and
		// on disk.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.empty_ico_small).showImageForEmptyUri(R.drawable.team_icon_null).showImageOnFail(R.drawable.team_icon_null).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	public List<AssOrGoalEntity> getList() {
		return list;
	}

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
		RankViewHolder holder = null;
		if (convertView == null) {
			holder = new RankViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.playerrank_common_item_layout, null);
			setupChildViews(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		// Positions 0, 1 and 2 (ranks 1 to 3) get the item1 background and the green line; from
		// position 3 on, rows get the item3 background and the grey line. Both branches set both
		// lines because a recycled row may come from the other group, and INVISIBLE rather than
		// GONE keeps the row height the same.
		if (position > 2 ) {
			convertView.setBackgroundResource(R.drawable.lib_selector_item3_bg);
			holder.greyLine.setVisibility(View.VISIBLE);
			holder.greenLine.setVisibility(View.INVISIBLE);
		} else {
			convertView.setBackgroundResource(R.drawable.lib_selector_item1_bg);
			holder.greenLine.setVisibility(View.VISIBLE);
			holder.greyLine.setVisibility(View.INVISIBLE);
		}

		setChildViewData(holder, list.get(position), position);

		return convertView;
	}

	/**
	 * Runs only when a row is first inflated, replacing each child's layout parameters with fixed
	 * widths from ShootScoreTitleView so they are not reapplied on reuse; the team icon also takes
	 * LayoutConstants.ICON_HEIGHT as its height.
	 */
	private void setupChildViews(View convertView, RankViewHolder holder) {
		holder.numberView = (TextView) convertView.findViewById(R.id.playerrank_item_number);
		holder.numberView
				.setLayoutParams(new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_numberWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		holder.teamView = (TextView) convertView.findViewById(R.id.playerrank_item_team);
		holder.teamView
				.setLayoutParams(new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_teamWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		holder.playerView = (TextView) convertView.findViewById(R.id.playerrank_item_player);
		holder.playerView.setLayoutParams(new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_playerWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		holder.goalsView = (TextView) convertView.findViewById(R.id.playerrank_item_goals);
		holder.goalsView.setLayoutParams(new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_countWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		holder.teamIcon = (ImageView) convertView.findViewById(R.id.playerrank_item_team_ico);
		holder.teamIcon.setLayoutParams(new LinearLayout.LayoutParams(
				ShootScoreTitleView.assistrank_item_team_icoWidth, LayoutConstants.ICON_HEIGHT));

		holder.greenLine = convertView.findViewById(R.id.greenline_playerrank);
		holder.greyLine = convertView.findViewById(R.id.greyline_playerrank);
	}

	private void setChildViewData(RankViewHolder holder, AssOrGoalEntity entity, int position) {
		// Rank comes from the position, not from the entity: position 0 shows 1, position 9 shows
		// 10.
		holder.numberView.setText(Integer.toString(position + 1));
		holder.playerView.setText(entity.getName());
		// New touch listeners are made on every bind, so a recycled row opens the player and team
		// of its current entity.
		holder.playerView.setOnTouchListener(new PlayerClick(entity.getPerson_id(), context));
		String teamName = entity.getTeam_name();
		holder.teamView.setText(teamName);
		holder.teamView.setOnTouchListener(new TeamOnTouchListener(entity.getTeam_id(), context));

		holder.teamIcon.setOnTouchListener(new TeamOnTouchListener(entity.getTeam_id(), context));
		// With no team logo, the image address is built from a fixed base followed by the team id
		// and .png, so every row still requests an image.
		mImageLoader.displayImage(
				!TextUtils.isEmpty(entity.getTeam_logo()) ? entity.getTeam_logo() : "http://img.sports-app.example/data/pic/"
						+ entity.getTeam_id() + ".png", holder.teamIcon, options);
		holder.goalsView.setText(entity.getCount());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AssOrGoalEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onMovedToScrapHeap(View view) {

	}

	private final class RankViewHolder {
		private TextView numberView;
		private TextView teamView;
		private TextView playerView;
		private TextView goalsView;
		private ImageView teamIcon;
		private View greenLine;
		private View greyLine;
	}

}
