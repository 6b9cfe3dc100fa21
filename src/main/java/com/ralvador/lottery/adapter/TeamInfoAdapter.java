/*
 * Shows a team's match schedule in a RecyclerView, with section title rows that the pinned-header
 * decoration keeps stuck at the top. A match whose relate_type is "head" is a section row (type 1)
 * showing its content text; any other match is a schedule row (type 0) showing the start time or
 * live minute, the teams with their logos, the score and the competition round. Each schedule row
 * has a follow toggle that, when the network is available, subscribes or unsubscribes the match,
 * adds or removes it in the local favourites table, and redraws the list so the toggle reflects
 * the favourite state.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.MatchEntity;
import com.ralvador.lottery.model.FavModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.view.recyclerview.PinnedHeaderItemDecoration;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TeamInfoAdapter extends RecyclerView.Adapter implements PinnedHeaderItemDecoration.PinnedHeaderAdapter {
    List<MatchEntity> matchList;
    Context context;

    private final SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat localFormater = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private View.OnClickListener listener;

    public TeamInfoAdapter(Context context, List<MatchEntity> matchEntities, View.OnClickListener listener) {
        this.context = context;
        matchList = matchEntities;
        mImageLoader = BaseApplication.getImageLoader(context);
        // Logos decode as RGB_565, which uses half the memory of ARGB_8888 and has no alpha
        // channel; they show a placeholder while loading and a null-team icon for an empty URL or
        // a failed load, and they are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.empty_ico_small).showImageForEmptyUri(R.drawable.team_icon_null)
                .showImageOnFail(R.drawable.team_icon_null).cacheInMemory(true)
                .cacheOnDisk(true).build();
        this.listener = listener;
    }

    public List<MatchEntity> getMatchList() {
        return matchList;
    }

    public MatchEntity getItem(int position){
        // Returns null for any position outside the list, so callers can test the result before
        // reading fields.
        if (position < 0 || position >= matchList.size()) {
            return null;
        }
        return matchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id does not stay with a match when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the relate_type "head" marks a section row; a null item or a null relate_type falls
        // back to a schedule row.
        if(getItem(position) != null && getItem(position).relate_type != null && getItem(position).relate_type.equals("head")){
            return 1;
        }
        return 0;
    }

    private void setChildDatas(final ViewHolder holder, MatchEntity entity,
                               int position) {
        // A new listener is attached on every bind and captures this position for the click.
        holder.mAttention.setOnClickListener(new AttentionClickListener(position));
        // The selected state mirrors the favourite set; both branches set it because holders are
        // reused.
        if (BaseApplication.isFavourite(entity.getMatch_id())) {
            holder.mAttention.setSelected(true);
        } else {
            holder.mAttention.setSelected(false);
        }
        String status = entity.getStatus();
        // Status "Playing" means live and "Played" means finished; any other value counts as not
        // started. The status must not be null.
        boolean living = status.equals("Playing");
        boolean finished = status.equals("Played");
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        int a = 0;
        int b = 0;
        try {
            // A suretime of "0" means the kick-off time is uncertain, so only the local day is
            // shown, followed by the uncertain label.
            if ("0".equals(entity.getSuretime())) {
                // 不确定开赛时间的比赛
                holder.mStarttime.setText(DateUtil.convertGmtDayToLocal(entity.getDate_utc())
                        + context.getString(R.string.uncertain));
            } else {
                String time = entity.getPlaying_time();
                // A live match with a playing time shows its minute, so 63 becomes 63'; otherwise
                // the start time is converted from GMT to local time.
                if (living && time != null) {
                    holder.mStarttime.setText(time + "'");
                } else {
                    holder.mStarttime.setText(DateUtil.convertGmtDateToLocal(entity.getStart_play()));
                }
            }
            // The scores are parsed inside the try, so a non-numeric score falls into the catch
            // and the row still binds.
            a = Integer.parseInt(entity.getFs_A());
            b = Integer.parseInt(entity.getFs_B());
        } catch (NumberFormatException e) {
            a = 0;
        }

        holder.mTeamA.setText(entity.getTeam_A_name());
        mImageLoader.displayImage(entity.team_A_logo, holder.teamAIco, options, null);
        mImageLoader.displayImage(entity.team_B_logo, holder.teamBIco, options, null);

        // Upcoming matches show an empty score and the follow toggle; live or finished ones show
        // the score, with 2 and 1 giving "2 - 1", and hide the toggle.
        if (!finished && !living) {
            holder.mScore_tv.setVisibility(View.VISIBLE);
            holder.mAttention.setVisibility(View.VISIBLE);
            holder.mScore_tv.setText("");
        } else {
            holder.mScore_tv.setVisibility(View.VISIBLE);
            holder.mScore_tv.setText(a + " - " + b);
            holder.mAttention.setVisibility(View.GONE);
        }
        // Live scores use the live color; every other state resets the score to the date text
        // color.
        if (living) {
            holder.mScore_tv.setTextColor(context.getResources().getColor(
                    R.color.match_living_score));
        } else {
            holder.mScore_tv.setTextColor(context.getResources().getColor(
                    R.color.match_list_date_text));
        }

        // A gameweek other than "0" appends the round text built from it to the competition name;
        // the gameweek must not be null.
        if (!entity.getGameweek().equals("0")) {

            holder.mCompetitionName.setText(entity.getCompetition_name()
                    + context.getString(R.string.at_round, entity.getGameweek()));
        } else {
            holder.mCompetitionName.setText(entity.getCompetition_name());
        }

        holder.mTeamB.setText(entity.getTeam_B_name());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder = null;
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        switch (viewType){
            //正常Item
            case 0:
                // Inflated without a parent, so the row params are set explicitly; only schedule
                // rows get the shared click listener.
                View convertView = LayoutInflater.from(context).inflate(R.layout.team_schedule_item,
                        null);
                convertView.setOnClickListener(listener);
                convertView.setLayoutParams(layoutParams);
                holder = new ViewHolder(convertView);
                break;
            //section
            case 1:
                View convertView1 = LayoutInflater.from(context).inflate(R.layout.view_tourname_pinned_section, null);
                convertView1.setLayoutParams(layoutParams);
                holder = new SectionViewHolder(convertView1);
                break;

            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MatchEntity matchEntity = matchList.get(i);
        // A null entry or a null holder leaves the row unbound.
        if(matchEntity == null || holder == null){
            return;
        }
        // Any holder that is not a schedule holder is taken as a section holder and shows the
        // entity's content text.
        if(holder instanceof ViewHolder){
            setChildDatas((ViewHolder)holder,matchList.get(i),i);
        }else{
            ((SectionViewHolder)holder).textView.setText(matchEntity.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return matchList == null ? 0 : matchList.size();
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        // Tells the pinned-header decoration that section rows (type 1) are the ones to pin.
        if(viewType == 1){
            return true;
        }
        return false;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mStarttime;/* 开赛时间 */

        TextView mCompetitionName;/* 所属联赛名称 */

        TextView mTeamA, mTeamB;/* 左右队名称 */

        TextView mScore_tv;/* 比分 */

        ImageView mAttention;/* 关注 */

        ImageView teamAIco, teamBIco;

        ViewHolder(View itemView) {
            super(itemView);
            mStarttime = (TextView) itemView.findViewById(R.id.today_item_starttime);
            mCompetitionName = (TextView) itemView.findViewById(R.id.today_item_competitionname);
            mTeamA = (TextView) itemView.findViewById(R.id.today_item_team_a);
            teamAIco = (ImageView) itemView.findViewById(R.id.team_a_ico);
            mScore_tv = (TextView) itemView.findViewById(R.id.today_item_score_tv);
            mAttention = (ImageView) itemView.findViewById(R.id.today_item_attention);
            teamBIco = (ImageView) itemView.findViewById(R.id.team_b_ico);
            mTeamB = (TextView) itemView.findViewById(R.id.today_item_team_b);
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SectionViewHolder(View view) {
            super(view);
            textView = (TextView)view.findViewById(R.id.title);
        }
    }

    /**
     * Follow toggle for one row; it keeps the position from bind time and looks the match up again
     * when clicked.
     */
    class AttentionClickListener implements View.OnClickListener {
        int position;

        public AttentionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a network connection, only a toast is shown and nothing changes.
            if (!CommonUtils.isNetworkAvailable(context)) {
                CommonUtils.showToast(context,
                        context.getString(R.string.please_connect_network));
                return;
            }

            MatchEntity entity = matchList.get(position);

            // A followed match is unsubscribed and removed from the local favourites table; any
            // other is subscribed and stored as a FavModel of type "match", keyed by the match id.
            if (BaseApplication.isFavourite(entity.getMatch_id())) {
                CommonUtils.unsubscribe(context, entity.getMatch_id(),
                        entity.relate_type);
                LotteryDbDao.deleteFav(context, entity.getMatch_id());
                context.getString(R.string.attention_cancelsucess);
            } else {
                CommonUtils.subscribe(context, entity.getMatch_id(),
                        entity.relate_type);
                FavModel addr = new FavModel();
                addr.id = "" + entity.getMatch_id();
                addr.type = "match";
                LotteryDbDao.insertFav(context, addr);
                context.getString(R.string.attention_sucess);
            }
            // Rebinds every row so each toggle's selected state is read again in setChildDatas.
            notifyDataSetChanged();
        }
    }
}
