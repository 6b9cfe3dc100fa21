/*
 * Adapts a list of ranking models into list rows, inflating each row once and keeping its child
 * views in a holder stored as the row's tag. The type set through setList decides what the columns
 * show. Types 1 and 2 show a nation icon, a name, current points, and either last-month or
 * last-year points. Type 3 shows a player name, a team icon, a team name and a price. Touch
 * listeners built from model ids are attached to each row, and setList only swaps fields, so the
 * list view redraws only when notifyDataSetChanged is called.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.listener.PlayerClick;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.ralvador.lottery.model.FifaRankingModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.LayoutConstants;
import com.ralvador.lottery.view.ShootScoreTitleView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FifaCommonAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    private List<FifaRankingModel> list;
    private Context context;
    /**
     * Display mode read by setChildViewData. The values 1, 2 and 3 pick the column content; any
     * other value, including the default 0 before setList runs, sets only the rank text.
     */
    private int mType;

    public FifaCommonAdapter(Context context, List<FifaRankingModel> list) {
        this.list = list;
        this.context = context;
    }

    public List<FifaRankingModel> getList() {
        return list;
    }

    /**
     * Replaces the backing list and mode without notifying the list view; the list is held by
     * reference, so later changes to it show up here.
     */
    public void setList(List<FifaRankingModel> list, int type) {
        this.list = list;
        this.mType = type;
    }

    /**
     * Nothing is cleared when a row is scrapped; getView resets the background and divider lines
     * each time a row is reused.
     */
    @Override
    public void onMovedToScrapHeap(View view) {

    }

    /**
     * Caches one row's children so a recycled row skips the findViewById lookups.
     */
    private final class ViewHolder {
        private TextView rankText;
        private TextView playerName;
        private TextView teamName;
        private TextView countText;

        private View greenLine;
        private View greyLine;

        private SimpleDraweeView teamIcon;
        private SimpleDraweeView nationIcon;
        private LinearLayout layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh row: inflate it, size its columns once, and store the
        // holder as its tag; otherwise take the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fifa_common_item_layout, null);

            setupChildViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every call because a recycled row may carry styling from another position: grey
        // line shown, green line hidden.
        convertView.setBackgroundResource(R.drawable.lib_selector_item3_bg);
        holder.greyLine.setVisibility(View.VISIBLE);
        holder.greenLine.setVisibility(View.INVISIBLE);
        // list.get throws for a position outside the list, so getCount has to read the same list.
        setChildViewData(holder, list.get(position), position);
        return convertView;
    }

    /**
     * Looks up each child once per inflated row and gives it a fixed width from
     * ShootScoreTitleView so the columns line up with those widths; text heights wrap content and
     * icons use LayoutConstants.ICON_HEIGHT.
     */
    private void setupChildViews(View convertView, ViewHolder holder) {
        holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);

        holder.rankText = (TextView) convertView.findViewById(R.id.playerrank_item_number);
        holder.rankText.setLayoutParams(new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_numberWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 球队名称
        holder.teamName = (TextView) convertView.findViewById(R.id.playerrank_item_team);
        holder.teamName.setLayoutParams(new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_teamWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 球员名称
        holder.playerName = (TextView) convertView.findViewById(R.id.playerrank_item_player);
        holder.playerName.setLayoutParams(new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_playerWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 个数
        holder.countText = (TextView) convertView.findViewById(R.id.playerrank_item_goals);
        holder.countText.setLayoutParams(new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_countWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 图标
        holder.teamIcon = (SimpleDraweeView) convertView.findViewById(R.id.playerrank_item_team_ico);
        holder.teamIcon.setLayoutParams(new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_team_icoWidth, LayoutConstants.ICON_HEIGHT));

        // The nation icon uses the team icon width, so either icon fills the same slot.
        holder.nationIcon = (SimpleDraweeView) convertView.findViewById(R.id.icon_nation);
        holder.nationIcon.setLayoutParams(new LinearLayout.LayoutParams(ShootScoreTitleView.assistrank_item_team_icoWidth, LayoutConstants.ICON_HEIGHT));

        holder.greenLine = convertView.findViewById(R.id.greenline_playerrank);
        holder.greyLine = convertView.findViewById(R.id.greyline_playerrank);

    }

    /**
     * Fills one row from the model according to mType. Numbers become text by concatenation with
     * an empty string, so a rank of 7 gives "7"; a null or empty name becomes blank.
     */
    private void setChildViewData(ViewHolder holder, final FifaRankingModel model, final int position) {
        holder.rankText.setText(model.getRank() + "");
        // Modes 1 and 2 differ only in the last column: last-month points for 1 and last-year
        // points for 2. Both show the nation image addressed by the model id and attach team touch
        // listeners keyed by that id to the row, the name and the icon.
        if (mType == 1) {
            holder.nationIcon.setVisibility(View.VISIBLE);
            holder.teamIcon.setVisibility(View.GONE);
            holder.nationIcon.setImageURI(CommonUtils.toUri("http://img.scoreapp.example/data/pic/" + model.getId()
                    + ".png"));
            holder.playerName.setText((TextUtils.isEmpty(model.getName())) ? "" : model.getName());
            holder.teamName.setText(model.getCurrent_points() + "");   //当前积分
            holder.countText.setText(model.getLast_month_points() + "");
            holder.layout.setOnTouchListener(new TeamOnTouchListener(model.getId() + "", context));
            holder.playerName.setOnTouchListener(new TeamOnTouchListener(model.getId() + "", context));
            holder.nationIcon.setOnTouchListener(new TeamOnTouchListener(model.getId() + "", context));

        } else if (mType == 2) {
            holder.nationIcon.setVisibility(View.VISIBLE);
            holder.teamIcon.setVisibility(View.GONE);
            holder.nationIcon.setImageURI(CommonUtils.toUri("http://img.scoreapp.example/data/pic/" + model.getId()
                    + ".png"));
            holder.playerName.setText((TextUtils.isEmpty(model.getName())) ? "" : model.getName());
            holder.teamName.setText(model.getCurrent_points() + "");   //当前积分
            holder.countText.setText(model.getLast_year_pionts() + "");
            holder.layout.setOnTouchListener(new TeamOnTouchListener(model.getId() + "", context));
            holder.playerName.setOnTouchListener(new TeamOnTouchListener(model.getId() + "", context));
            holder.nationIcon.setOnTouchListener(new TeamOnTouchListener(model.getId() + "", context));

        } else if (mType == 3) {
            // Mode 3 is a player row: the name gets a PlayerClick keyed by the player id, while
            // the team name and team icon get team listeners and the image keyed by the team id.
            holder.nationIcon.setVisibility(View.GONE);
            holder.playerName.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
            holder.teamIcon.setImageURI(CommonUtils.toUri("http://img.scoreapp.example/data/pic/" + model.getTeamId() + ".png"));
            holder.teamName.setText(TextUtils.isEmpty(model.getTeamName()) ? "" : model.getTeamName());

            // The price is shown as given, and null or empty becomes blank.
            holder.countText.setText(TextUtils.isEmpty(model.getPrice()) ? "" : model.getPrice());

            holder.playerName.setOnTouchListener(new PlayerClick(model.getId() + "", context));
            holder.teamName.setOnTouchListener(new TeamOnTouchListener(model.getTeamId() + "", context));
            holder.teamIcon.setOnTouchListener(new TeamOnTouchListener(model.getTeamId() + "", context));
        }
    }


    @Override
    public int getCount() {
        // No null check, so list must be non-null whenever the list view asks for the count.
        return list.size();
    }

    @Override
    public FifaRankingModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

}
