/*
 * Binds lineup rows for a FakeListView into a two-sided layout, one side per team, with a player
 * icon on each side drawn from the resA and resB resources. Rows of type 1 use a larger,
 * differently colored style, blank the name views and always show both icons. Other rows fill the
 * name views from the entity's number fields and show each icon only when that number is present.
 * Each bind sets the styled properties in both branches, so a recycled row does not keep the
 * previous row's look, and attaches a PlayerClick to each side whose person id names a player.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.LineupListEntity;
import com.ralvador.lottery.listener.PlayerClick;
import com.ralvador.lottery.view.FakeListView;

import java.util.List;

public class TournamentFakeAdapter extends FakeListView.FakeListAdapter {
	/**
	 * May be null; getCount then reports zero rows, so getItem is never reached.
	 */
	private List<LineupListEntity> list;
	private Context context;
	/**
	 * Drawable resources used as the icon background on the team A and team B side of every row.
	 */
	private int resA, resB;

	public TournamentFakeAdapter(Context context, List<LineupListEntity> list, int resA, int resB) {
		this.list = list;
		this.context = context;
		this.resA = resA;
		this.resB = resB;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public LineupListEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		LineupListEntity entity = getItem(position);
		LineupViewHolder holder;
		// Child views are looked up once per inflated row and cached in the tag; later binds reuse
		// them.
		if (view == null) {
			holder = new LineupViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.base_tournament_detail_lineups_item_layout, null);
			holder.teamANameView = (TextView) view.findViewById(R.id.lineups_item_teamA_personanem);
			holder.teamANumberView = (TextView) view.findViewById(R.id.lineups_item_teamA_personanem1);
			holder.teamBNameView = (TextView) view.findViewById(R.id.lineups_item_teamB_personanem);
			holder.teamBNumberView = (TextView) view.findViewById(R.id.lineups_item_teamB_personanem1);
			holder.teamAIconView = (ImageView) view.findViewById(R.id.lineups_item_teamA_personanem_img);
			holder.teamBIconView = (ImageView) view.findViewById(R.id.lineups_item_teamB_personanem_img);
			view.setTag(holder);
		} else {
			holder = (LineupViewHolder) view.getTag();
		}
		
		// Example: a type 1 row shows the names in size 14 text with empty name views and both
		// icons visible, while any other row uses size 12.
		if (entity.type == 1) {
			holder.teamANumberView.setTextColor(context.getResources().getColor(R.color.lib_color_font4));
			holder.teamANumberView.setTextSize(14);
			
			holder.teamBNumberView.setTextColor(context.getResources().getColor(R.color.lib_color_font4));
			holder.teamBNumberView.setTextSize(14);
			
			holder.teamANameView.setText("");
			holder.teamBNameView.setText("");
			holder.teamAIconView.setVisibility(View.VISIBLE);
			holder.teamBIconView.setVisibility(View.VISIBLE);
		} else {
			holder.teamANumberView.setTextColor(context.getResources().getColor(R.color.lib_color_font2));
			holder.teamANumberView.setTextSize(12);
			
			holder.teamBNumberView.setTextColor(context.getResources().getColor(R.color.lib_color_font2));
			holder.teamBNumberView.setTextSize(12);
			
			// The ...NameView fields receive the number fields here, and further down the
			// ...NumberView fields receive the names.
			holder.teamANameView.setText(entity.getaNumber());
			holder.teamBNameView.setText(entity.getbNumber());
			
			// TextUtils.isEmpty treats null and empty alike, so a missing number hides the icon
			// while INVISIBLE keeps its layout space.
			if (!TextUtils.isEmpty(entity.getaNumber())) {
				holder.teamAIconView.setVisibility(View.VISIBLE);
			} else {
				holder.teamAIconView.setVisibility(View.INVISIBLE);
			}
			
			if (!TextUtils.isEmpty(entity.getbNumber())) {
				holder.teamBIconView.setVisibility(View.VISIBLE);
			} else {
				holder.teamBIconView.setVisibility(View.INVISIBLE);
			}
		}
		
		// Icon backgrounds are applied on every bind whatever the row type.
		holder.teamAIconView.setBackgroundResource(resA);
		holder.teamBIconView.setBackgroundResource(resB);
		holder.teamANumberView.setText(entity.getaName());
		holder.teamBNumberView.setText(entity.getbName());
		
		// A null id or the string "0" means no linked player; otherwise both views on that side
		// share one PlayerClick keyed by the id.
		if (entity.getPersonAId() == null || entity.getPersonAId().equals("0")) {
			holder.teamANumberView.setOnClickListener(null);
			holder.teamANameView.setOnClickListener(null);
		} else {
			PlayerClick click = new PlayerClick(entity.getPersonAId(), context);
			holder.teamANumberView.setOnTouchListener(click);
			holder.teamANameView.setOnTouchListener(click);
		}
		
		if (entity.getPersonBId() == null || entity.getPersonBId().equals("0")) {
			holder.teamBNameView.setOnClickListener(null);
			holder.teamBNumberView.setOnClickListener(null);
		} else {
			PlayerClick click = new PlayerClick(entity.getPersonBId(), context);
			holder.teamBNameView.setOnTouchListener(click);
			holder.teamBNumberView.setOnTouchListener(click);
		}
		return view;
	}
	
	static class LineupViewHolder {
		TextView teamANumberView, teamBNumberView;
		TextView teamANameView, teamBNameView;
		ImageView teamAIconView, teamBIconView;
	}
}
