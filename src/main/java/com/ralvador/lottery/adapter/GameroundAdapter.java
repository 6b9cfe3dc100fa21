/*
 * Shows a list of match rounds, each row holding team A's name and logo, a score or VS, team B's
 * name and logo, and a start time. Column widths are fixed as shares of the screen width when a
 * row is first inflated. setChildViewData refills the texts, logos and team touch listeners on
 * every getView. Logos load through the shared image loader with the options built in the
 * constructor. The round list is replaced through setRoundList and must not be null, since
 * getCount reads its size directly.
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
import com.ralvador.lottery.entity.PlayRoundEntity;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.LayoutConstants;

import java.util.List;

public class GameroundAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
	Context context;
	List<PlayRoundEntity> roundList;
	/**
	 * Screen width in pixels, read once and shared by every instance because the field is static;
	 * 0 means it has not been read yet.
	 */
	private static int width = 0;
	private String subStr;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public List<PlayRoundEntity> getRoundList() {
		return roundList;
	}

	public void setRoundList(List<PlayRoundEntity> roundList) {
		this.roundList = roundList;
	}

	public GameroundAdapter(Context context, List<PlayRoundEntity> roundList) {
		this.context = context;
		this.roundList = roundList;
		this.mImageLoader = BaseApplication.getImageLoader(context);
		this.options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.team_icon_null).showImageOnFail(R.drawable.team_icon_null)
		        .showImageOnLoading(R.drawable.empty_ico_small).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return roundList.size();
	}

	@Override
	public PlayRoundEntity getItem(int position) {
		return roundList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.round_common_item_layout, null);
			viewHolder = new ViewHolder();
			setupChildViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setChildViewData(viewHolder, roundList.get(position));
		return convertView;
	}

	/**
	 * Both names take a quarter of the width, the score and each icon a twelfth, and the start
	 * time gets what is left. At 1080 px that is 270 + 90 + 270 + 90 + 90 = 810, leaving 270;
	 * integer division sends any rounding remainder to the start time, so at 1081 px it gets 271.
	 */
	private void setupChildViews(View convertView, ViewHolder viewHolder) {
		if (width == 0)
			width = context.getResources().getDisplayMetrics().widthPixels;
		int subWidth = width;
		int subItemWidth = width / 4;
		
		viewHolder.teamAName = (TextView) convertView.findViewById(R.id.round_team_a_name);
		viewHolder.teamAName.setLayoutParams(new LinearLayout.LayoutParams(subItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		subWidth -= subItemWidth;

		subItemWidth = width / 12;
		
		viewHolder.score = (TextView) convertView.findViewById(R.id.round_team_fs);
		viewHolder.score.setLayoutParams(new LinearLayout.LayoutParams(subItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		subWidth -= subItemWidth;

		subItemWidth = width / 4;
		
		viewHolder.teamBName = (TextView) convertView.findViewById(R.id.round_team_b_name);
		viewHolder.teamBName.setLayoutParams(new LinearLayout.LayoutParams(subItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		subWidth -= subItemWidth;

		subItemWidth = width / 12;
		
		viewHolder.teamAIcon = (ImageView) convertView.findViewById(R.id.round_team_a_ico);
		viewHolder.teamAIcon.setLayoutParams(new LinearLayout.LayoutParams(subItemWidth, LayoutConstants.ICON_HEIGHT));
		subWidth -= subItemWidth;

		subItemWidth = width / 12;
		
		viewHolder.teamBIcon = (ImageView) convertView.findViewById(R.id.round_team_b_ico);
		viewHolder.teamBIcon.setLayoutParams(new LinearLayout.LayoutParams(subItemWidth, LayoutConstants.ICON_HEIGHT));
		subWidth -= subItemWidth;
		
		viewHolder.startPlay = (TextView) convertView.findViewById(R.id.round_start_play);
		viewHolder.startPlay.setLayoutParams(new LinearLayout.LayoutParams(subWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void setChildViewData(ViewHolder viewHolder, PlayRoundEntity playRoundEntity) {
		// A suretime of "0" marks the kickoff time as unsure, so only the local day plus the
		// uncertain label is shown; otherwise the full start time is converted from GMT to local
		// time.
		viewHolder.startPlay.setText("0".equals(playRoundEntity.getSuretime()) ? DateUtil.convertGmtDayToLocal(playRoundEntity.getDate_utc()) + context.getString(R.string.uncertain) : DateUtil.convertGmtDateToLocal(playRoundEntity.getStart_play()));
		viewHolder.teamAName.setText(playRoundEntity.getTeam_A_name());
		viewHolder.teamBName.setText(playRoundEntity.getTeam_B_name());
		// New listeners are set on every bind, so a recycled row opens the teams of the round it
		// now shows rather than the one it showed before.
		viewHolder.teamAName.setOnTouchListener(new TeamOnTouchListener(playRoundEntity.getTeam_A_id(), context));
		viewHolder.teamAIcon.setOnTouchListener(new TeamOnTouchListener(playRoundEntity.getTeam_A_id(), context));
		viewHolder.teamBName.setOnTouchListener(new TeamOnTouchListener(playRoundEntity.getTeam_B_id(), context));
		viewHolder.teamBIcon.setOnTouchListener(new TeamOnTouchListener(playRoundEntity.getTeam_B_id(), context));
		// An empty logo falls back to a URL built from a fixed prefix, the team id and .png; for
		// team 42 it ends in /42.png.
		mImageLoader.displayImage(!TextUtils.isEmpty(playRoundEntity.getTeam_A_logo()) ? playRoundEntity.getTeam_A_logo() : "http://img.football-app.example/data/pic/" + playRoundEntity.getTeam_A_id() + ".png", viewHolder.teamAIcon, options, null);
		mImageLoader.displayImage(!TextUtils.isEmpty(playRoundEntity.getTeam_B_logo()) ? playRoundEntity.getTeam_B_logo() : "http://img.football-app.example/data/pic/" + playRoundEntity.getTeam_B_id() + ".png", viewHolder.teamBIcon, options, null);
		// Status must be non-null. Only "Played" shows the final scores, so 2 and 1 become "2 -
		// 1", and any other status shows VS.
		if (playRoundEntity.getStatus().equals("Played")) {
			viewHolder.score.setText(playRoundEntity.getFs_A() + " - " + playRoundEntity.getFs_B());
		} else {
			viewHolder.score.setText("VS");
		}

	}

	/**
	 * Holds the six child views whose sizes setupChildViews sets once per inflated row.
	 */
	private static class ViewHolder {
		private ImageView teamAIcon;
		private TextView teamAName;
		private TextView startPlay;
		private TextView score;
		private TextView teamBName;
		private ImageView teamBIcon;
	}

	@Override
	public void onMovedToScrapHeap(View view) {

	}

}
