/*
 * Shows a ranking list of circle bosses with the same two-type scheme as the fan ranking adapter:
 * viewType 0 is a user row and viewType 1 is an explanation block. User rows show a liveday text
 * and following and follower counts instead of a rank badge. The explanation block adds an
 * empty-list message when there is at most one model, then a divider, then one view per desc
 * entry. Follow taps reach the subclass's onFollow through the position stored in the button's
 * tag.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.RelationshipModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.FansRankingExplanView;
import com.ralvador.lottery.view.FellowButton;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class FansRankingCircleBossAdapter extends BaseAdapter {
    private Context context;
    private List<RelationshipModel> data;
    /**
     * Reads the position tag set in setChildViewData and forwards it to onFollow.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null && v.getTag() instanceof Integer) {
                onFollow((Integer) v.getTag());
            }
        }
    };

    public abstract void onFollow(int position);

    public abstract boolean isUnreadItem(int position);

    public FansRankingCircleBossAdapter(Context context, List<RelationshipModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public RelationshipModel getItem(int position) {
        // No clamping, so an out-of-range position throws.
        return data.get(position);
    }

    public List<RelationshipModel> getData() {
        return data;
    }

    /**
     * Only swaps the reference. The list must be notified separately.
     */
    public void setData(List<RelationshipModel> data) {
        this.data = data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // viewType values in the data must be 0 or 1 to fit this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout is chosen directly by the model's viewType field.
        return data.get(position).viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansRankingCircleBossViewHolder holder;
        // A new view gets a new holder. A recycled view of the same type already holds its own.
        if (convertView == null) {
            holder = new FansRankingCircleBossViewHolder();
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_fans_ranking_circle_boss, null);
                    setupChildViews(convertView, position, holder);
                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_fans_ranking_explan, null);
                    setupChildViews(convertView, position, holder);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (FansRankingCircleBossViewHolder) convertView.getTag();
        }
        setChildViewData(holder, position, data.get(position));
        return convertView;
    }

    private void setupChildViews(View convertView, int position, FansRankingCircleBossViewHolder convertViewHolder) {
        switch (getItemViewType(position)) {
            case 0:
                convertViewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.head);
                convertViewHolder.usernameView = (TextView) convertView.findViewById(R.id.username);
                convertViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                convertViewHolder.locationView = (TextView) convertView.findViewById(R.id.location);
                convertViewHolder.followButton = (FellowButton) convertView.findViewById(R.id.follow_btn);
                break;
            case 1:
                convertViewHolder.explanLayout = (LinearLayout) convertView.findViewById(R.id.layout_explan);
                break;
        }
    }

    private void setChildViewData(FansRankingCircleBossViewHolder holder, int position, RelationshipModel model) {
        switch (getItemViewType(position)) {
            case 0:
                holder.avatarView.setController((CommonUtils.buildImageController(model.avatar)));
                if (!TextUtils.isEmpty(model.username))
                    holder.usernameView.setText(model.username);
                else {
                    holder.usernameView.setText("");
                }

                // An empty liveday clears the text so a recycled row does not keep an old value.
                if (!TextUtils.isEmpty(model.liveday))
                    holder.timeView.setText(model.liveday);
                else {
                    holder.timeView.setText("");
                }

                CommonUtils.setMedalIcon(context, holder.usernameView, 0, model.medal_id);
                // An empty relation is shown as "follow".
                CommonUtils.updateFollowButton(context, holder.followButton, TextUtils.isEmpty(model.relation) ? "follow" : model.relation);
                // The position is stored on the button for onClickListener.
                holder.followButton.setTag(position);
                holder.followButton.setOnClickListener(onClickListener);
                // Shows "follow label:N  | followed label M", with N following_total and M
                // followers_total.
                holder.locationView.setText(context.getString(R.string.follow) + ":" + model.following_total + "  | " + context.getString(R.string.followed) + model.followers_total);
                break;
            case 1:
                if (model.desc != null && model.desc.size() > 0) {
                    holder.explanLayout.removeAllViews();
                    // A data size of at most 1 means the explanation row is the only item, so the
                    // 200dp empty message is added. With, for example, two items it is skipped.
                    if (data == null || data.size() <= 1) {
                        TextView textView = creatTextView();
                        holder.explanLayout.addView(textView);
                    }
                    // The divider always comes before the desc entries, with or without the empty
                    // message.
                    View line = creatLine();
                    holder.explanLayout.addView(line);
                    for (int i = 0; i < model.desc.size(); i++) {
                        holder.explanLayout.addView(new FansRankingExplanView(context, model.desc.get(i), 1));
                    }
                }
                break;
        }
    }

    /**
     * Builds a centered placeholder 200dp tall. setTextSize(16) uses scaled pixels.
     */
    private TextView creatTextView() {
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams hText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 200.0F));
        tv.setLayoutParams(hText);
        tv.setGravity(Gravity.CENTER);
        tv.setText(R.string.fans_circle_boss_empty);
        tv.setTextColor(context.getResources().getColor(R.color.font_gray));
        tv.setTextSize(16);
        return tv;
    }

    /**
     * Builds a one-pixel divider. Its 25 top and bottom margins are raw pixels, not dp.
     */
    private View creatLine() {
        View view = new View(context);
        LinearLayout.LayoutParams hbg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        hbg.setMargins(0, 25, 0, 25);
        view.setLayoutParams(hbg);
        view.setBackgroundColor(context.getResources().getColor(R.color.line_bg));
        return view;
    }

    /**
     * Caches the child views of either layout. Only the fields for the row's type are filled.
     */
    static class FansRankingCircleBossViewHolder {
        private SimpleDraweeView avatarView;
        private TextView usernameView;
        private TextView timeView;
        private TextView locationView;
        private FellowButton followButton;
        private LinearLayout explanLayout;
    }

    public void removeView() {

    }
}
