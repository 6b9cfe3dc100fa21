package com.ralvador.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.ScoreDetailModel;
import com.ralvador.lottery.view.MatchPinnedSectionListView;

import java.util.List;

/**
 * Matches under their day headings (item_type 1, pinned while their matches scroll) in a list view.
 * A match row is made and bound by {@link CommonScoreAdapter}, as in the score pages; a row with no
 * match behind it stays blank.
 */
public class CommonScoreFavorAdapter extends BaseAdapter implements MatchPinnedSectionListView.MatchPinnedSectionListAdapter,
        AbsListView.RecyclerListener {

    private static final int TYPE_MATCH = 0, TYPE_DATE = 1, TYPE_BLANK = 2;

    private final Context context;
    private final CommonScoreAdapter scoreAdapter;
    private List<ScoreDetailModel> list;

    public CommonScoreFavorAdapter(Context context, List<ScoreDetailModel> list) {
        this.context = context;
        this.list = list;
        this.scoreAdapter = new CommonScoreAdapter(context, list);
    }

    public void bindData(List<ScoreDetailModel> list) {
        this.list = list;
        scoreAdapter.bindData(list);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ScoreDetailModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ScoreDetailModel model = getItem(position);
        if (model.item_type == 1) return TYPE_DATE;
        return TextUtils.isEmpty(model.match_id) || model.status == null ? TYPE_BLANK : TYPE_MATCH;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_DATE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_MATCH) {
            RecyclerView.ViewHolder holder = convertView == null ? scoreAdapter.onCreateViewHolder(parent, TYPE_MATCH)
                    : (RecyclerView.ViewHolder) convertView.getTag();
            scoreAdapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_tourname_pinned_section, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(type == TYPE_DATE ? getItem(position).dateContent : "");
        return convertView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // rows keep nothing running once off screen
    }
}
