package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvador.lottery.R;
import com.ralvador.lottery.ThreadListActivity;
import com.ralvador.lottery.model.gson.CoterieModel;
import com.ralvador.lottery.model.gson.LeagueModel;
import com.ralvador.lottery.util.CommonUtils;

import java.util.List;

/**
 * Coteries by league: a league is a group (its name), its coteries the children, two to a row
 * (item_coteries). A coterie opens its thread list.
 */
public abstract class CoteriesListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<LeagueModel> leagues;

    public CoteriesListAdapter(Context context, List<LeagueModel> leagues) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.leagues = leagues;
    }

    /** Whether the league at this position is open. */
    public abstract boolean isGroupExtend(int position);

    /** An invitation to the coterie of this id was answered: marks it supported or not. */
    public void onInviteCallback(int groupId, boolean result) {
        for (LeagueModel league : leagues) {
            if (league.groups == null) continue;
            for (CoterieModel coterie : league.groups) {
                if (coterie.id == groupId) {
                    coterie.supported = result;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return leagues == null ? 0 : leagues.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CoterieModel> groups = getGroup(groupPosition).groups;
        return groups == null ? 0 : (groups.size() + 1) / 2;
    }

    @Override
    public LeagueModel getGroup(int groupPosition) {
        return leagues.get(groupPosition);
    }

    /** The row's coterie on the left; the one on the right follows it in the league. */
    @Override
    public CoterieModel getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).groups.get(childPosition * 2);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_title, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        title.setText(CommonUtils.toSafeText(getGroup(groupPosition).name));
        title.setSelected(isGroupExtend(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coteries, parent, false);
        }
        List<CoterieModel> groups = getGroup(groupPosition).groups;
        int index = childPosition * 2;
        bind(convertView.findViewById(R.id.coteries1), groups.get(index));
        bind(convertView.findViewById(R.id.coteries2), index + 1 < groups.size() ? groups.get(index + 1) : null);
        return convertView;
    }

    private void bind(View view, CoterieModel model) {
        view.setVisibility(model == null ? View.INVISIBLE : View.VISIBLE);
        view.setTag(model);
        view.setOnClickListener(coterieClickListener);
        if (model == null) return;
        ((SimpleDraweeView) view.findViewById(R.id.iv_group_icon)).setImageURI(CommonUtils.toUri(model.thumb));
        ((TextView) view.findViewById(R.id.title)).setText(CommonUtils.toSafeText(model.title));
        ((TextView) view.findViewById(R.id.topic_total)).setText(String.format(context.getString(R.string.group_topic_count), "" + model.topic_total));
        ((TextView) view.findViewById(R.id.join_user_total)).setText(String.format(context.getString(R.string.group_follow_count), "" + model.join_user_total));
        ((TextView) view.findViewById(R.id.tv_today)).setText("" + model.today_topic_num);
    }

    private final View.OnClickListener coterieClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof CoterieModel) {
                CoterieModel entity = (CoterieModel) v.getTag();
                Intent intent = new Intent(context, ThreadListActivity.class);
                intent.putExtra("group", entity);
                intent.putExtra("groupId", String.valueOf(entity.id));
                if ("waterfall".equalsIgnoreCase(entity.type)) {
                    intent.putExtra("waterfall", true);
                }
                context.startActivity(intent);
            }
        }
    };

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
