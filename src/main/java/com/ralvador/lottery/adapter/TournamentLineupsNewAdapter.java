/*
 * Feeds lineup rows to a pinned-section list, where each entity's type field chooses the row type
 * and type 1 rows act as pinned section headers. Other rows show the team A and team B names and
 * make each name touchable when it carries a player id.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.LineupListEntity;
import com.ralvador.lottery.listener.PlayerClick;
import com.ralvador.lottery.view.PinnedSectionListView;

import java.util.List;

/**
 * 赛事详情：阵容数据适配
 */
public class TournamentLineupsNewAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Must be non-null, since getCount reads its size directly.
	 */
	private List<LineupListEntity> list;
	private Context context;

	public TournamentLineupsNewAdapter(Context context, List<LineupListEntity> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public int getViewTypeCount() {
		// Entity types must stay within 0 to 3, because the list sizes its recycling pools from
		// this count.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// The entity decides its row type, so the order of the data decides where section headers
		// fall.
		return getItem(position).type;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		
		LineupViewHolder holder;
		// The holder is created and tagged only for a freshly inflated row, and is read back from
		// the tag when a view is reused.
		if (view == null) {
			holder = new LineupViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.base_tournament_detail_lineups_item_layout, null);
			setupChildViews(view, holder);
			view.setTag(holder);
		} else {
			holder = (LineupViewHolder) view.getTag();
		}
		// Section rows replace the view with a freshly inflated text layout and skip name binding.
		if (getItemViewType(position) == 1) {
			view = LayoutInflater.from(context).inflate(
					R.layout.base_tournament_textview_layout, null);
			TextView text = (TextView) view;
		} else {
			holder.teamANameView.setText(getItem(position).getaName());
			// A null id or "0" removes any listener left on a recycled view; any other id gets a
			// new PlayerClick.
			if (getItem(position).getPersonAId() == null || getItem(position).getPersonAId().equals("0")) {
				holder.teamANameView.setOnTouchListener(null);
			} else {
				holder.teamANameView.setOnTouchListener(new PlayerClick(getItem(position).getPersonAId(), context));
			}
			
			holder.teamBNameView.setText(getItem(position).getbName());
			if (getItem(position).getPersonBId() == null || getItem(position).getPersonBId().equals("0")) {
				holder.teamBNameView.setOnTouchListener(null);
			} else {
				holder.teamBNameView.setOnTouchListener(new PlayerClick(getItem(position).getPersonBId(), context));
			}
		}
		return view;
	}

	private void setupChildViews(View rView, LineupViewHolder holder) {
		holder.teamANameView = (TextView) rView.findViewById(R.id.lineups_item_teamA_personanem);
		holder.teamBNameView = (TextView) rView.findViewById(R.id.lineups_item_teamB_personanem);
	}

	private final class LineupViewHolder {
		private TextView teamANameView, teamBNameView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section rows of type 1 stay pinned at the top while scrolling.
		return viewType == 1;
	}
}
