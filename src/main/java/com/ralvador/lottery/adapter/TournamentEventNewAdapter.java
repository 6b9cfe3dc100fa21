/*
 * Builds the rows of a match event timeline for a pinned-section list, one row per group of
 * events. Row 0 is a clock header and the last row uses a whistle layout. Every row after the
 * header shows the group at position - 1, so getCount adds one for the header. getView sorts each
 * event into the left or right column by comparing its team id with the id built from the
 * constructor's matchid. addNewEventTextView then creates one label per person, with an icon that
 * getEventDrawable picks from the event code.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.MatchEventEntity;
import com.ralvador.lottery.entity.PersonEntity;
import com.ralvador.lottery.listener.PlayerClick;
import com.ralvador.lottery.view.PinnedSectionListView;

import java.util.List;

public class TournamentEventNewAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	Context context;
	/**
	 * Each inner list holds the events shown together on one timeline row.
	 */
	List<List<MatchEventEntity>> matchEventList;
	/**
	 * Decimal string of the matchid argument; events whose team id equals it go to the left
	 * column.
	 */
	String teamAId;

	public TournamentEventNewAdapter(Context context, List<List<MatchEventEntity>> evelist, int matchid) {
		this.matchEventList = evelist;
		this.context = context;
		this.teamAId = Integer.toString(matchid);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which is 0, 1 or 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is checked first, so with an empty event list the single row is the clock
		// header, not the whistle row. Example: three groups give four rows, typed 0, 1, 1, 2.
		if (position == 0) {
			return 0;
		} else if (position == getCount() - 1) {
			return 2;
		} else {
			return 1;
		}
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// The base observable throws on a null observer, so a null is ignored here instead of
		// being passed on.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Maps an event code to its icon; an unknown or null code yields 0, which
	 * setCompoundDrawablesWithIntrinsicBounds treats as no drawable.
	 */
	private int getEventDrawable(String str) {
		if ("YC".equals(str)) {
			return R.drawable.event_yellow;
		} else if ("RC".equals(str)) {
			return R.drawable.event_red;
		} else if ("G".equals(str)) {
			return R.drawable.goal_normal;
		} else if ("PG".equals(str) || "PSG".equals(str)) {
			return R.drawable.goal_penalties;
		} else if ("PM".equals(str) || "PSM".equals(str)) {
			return R.drawable.goal_penalty_lose;
		} else if ("OG".equals(str)) {
			return R.drawable.goal_own;
		} else if ("SI".equals(str)) {
			return R.drawable.event_green_up;
		} else if ("SO".equals(str)) {
			return R.drawable.event_red_down;
		} else if ("AS".equals(str)) {
			return R.drawable.b50;
		} else if ("Y2C".equals(str)) {
			return R.drawable.event_y2c;
		}
		return 0;
	}

	/**
	 * When ive is true the label sits at the left with the icon before the text; when false it
	 * sits at the right with the icon after the text, mirroring the two columns.
	 */
	private void addNewEventTextView(ViewGroup vg, String str, String code, boolean ive, String person_id) {
		TextView text = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int gravity = 0;
		if (ive) {
			gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		} else {
			gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		}
		lp.gravity = gravity;
		text.setLayoutParams(lp);
		text.setText(str);
		text.setTextColor(context.getResources().getColor(R.color.total_point_back));
		text.setCompoundDrawablePadding(10);
		if (ive) {
			text.setCompoundDrawablesWithIntrinsicBounds(getEventDrawable(code), 0, 0, 0);
		} else {
			text.setCompoundDrawablesWithIntrinsicBounds(0, 0, getEventDrawable(code), 0);
		}
		// Touching a label hands this person id to PlayerClick.
		text.setOnTouchListener(new PlayerClick(person_id, context));
		vg.addView(text);
	}

	private final class EventViewHolder {
		private TextView eventTime;
		private LinearLayout leftLayout, rightLayout;
	}

	private void setupChildViews(View rView, EventViewHolder holder) {
		holder.eventTime = (TextView) rView
				.findViewById(R.id.event_time);
		holder.leftLayout = (LinearLayout) rView
				.findViewById(R.id.left_layout);
		holder.rightLayout = (LinearLayout) rView
				.findViewById(R.id.right_layout);

	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// No row type is pinned, so the list never keeps a section header stuck at the top.
		return false;
	}

	@Override
	public int getCount() {
		// One more than the number of groups, to make room for the clock header at position 0.
		return matchEventList.size() + 1;
	}

	@Override
	public List<MatchEventEntity> getItem(int position) {
		return matchEventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is never attached to the view, and every call inflates a fresh layout, so no
		// labels carry over from an earlier row.
		EventViewHolder holder = new EventViewHolder();
		int type = getItemViewType(position);
		View rView = convertView;
		switch (type) {
		case 0:
			rView = LayoutInflater.from(context).inflate(
					R.layout.tournament_event_clock, null);
			break;
		case 1:
			rView = LayoutInflater.from(context).inflate(
					R.layout.tournament_event_time, null);
			setupChildViews(rView, holder);
			// Both columns start hidden and are shown only when an event with an eventA lands in
			// them.
			holder.leftLayout.setVisibility(LinearLayout.INVISIBLE);
			holder.rightLayout.setVisibility(LinearLayout.INVISIBLE);
			break;
		case 2:
			rView = LayoutInflater.from(context).inflate(
					R.layout.tournament_event_whistle, null);
			setupChildViews(rView, holder);
			holder.leftLayout.setVisibility(LinearLayout.INVISIBLE);
			holder.rightLayout.setVisibility(LinearLayout.INVISIBLE);
			break;
		}

		// The header row has no event group and no holder views, so it must return before the loop
		// touches holder.eventTime.
		if (position <= 0 || position>=getCount()) {
			return rView;
		}
		for (MatchEventEntity entity : matchEventList.get(position - 1)) {
			PersonEntity eventA = entity.getEventA();
			PersonEntity eventB = entity.getEventB();
			// This is set for each event, so the row shows the minute of the last event in its
			// group.
			holder.eventTime.setText(entity.getMinute());
			// Events of the team matching teamAId fill the left column with right-aligned labels;
			// all others fill the right column with left-aligned ones.
			if (entity.getTeam_id().equals(teamAId)) {
				if (eventA != null) {
					holder.leftLayout
							.setVisibility(LinearLayout.VISIBLE);
					addNewEventTextView(holder.leftLayout,
							eventA.getPerson(), eventA.getCode(), false,
							eventA.getPerson_id());
				}
				if (eventB != null) {
					addNewEventTextView(holder.leftLayout,
							eventB.getPerson(), eventB.getCode(), false,
							eventB.getPerson_id());
				}
			} else {
				if (eventA != null) {
					holder.rightLayout
							.setVisibility(LinearLayout.VISIBLE);
					addNewEventTextView(holder.rightLayout,
							eventA.getPerson(), eventA.getCode(), true,
							eventA.getPerson_id());
				}
				if (eventB != null) {
					addNewEventTextView(holder.rightLayout,
							eventB.getPerson(), eventB.getCode(), true,
							eventB.getPerson_id());
				}
			}
		}	
		return rView;
	}
}
