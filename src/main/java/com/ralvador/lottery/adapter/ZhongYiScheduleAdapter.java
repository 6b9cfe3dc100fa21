package com.ralvador.lottery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.ralvador.lottery.model.ZhongYiScheduleModel;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.LayoutConstants;

import java.util.List;

/** The matches of one round of the Chinese league's schedule: start, teams with their badges, score (round_common_item_layout). */
public class ZhongYiScheduleAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    private final Context context;
    private List<ZhongYiScheduleModel> roundList;
    private final DisplayImageOptions options;
    private final ImageLoader mImageLoader;

    public ZhongYiScheduleAdapter(Context context, List<ZhongYiScheduleModel> roundList) {
        this.context = context;
        this.roundList = roundList;
        this.mImageLoader = BaseApplication.getImageLoader(context);
        this.options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.team_icon_null)
                .showImageOnFail(R.drawable.team_icon_null).showImageOnLoading(R.drawable.empty_ico_small).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public List<ZhongYiScheduleModel> getRoundList() {
        return roundList;
    }

    public void setRoundList(List<ZhongYiScheduleModel> roundList) {
        this.roundList = roundList;
    }

    @Override
    public int getCount() {
        return roundList == null ? 0 : roundList.size();
    }

    @Override
    public ZhongYiScheduleModel getItem(int position) {
        return roundList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.round_common_item_layout, null);
            holder = new ViewHolder(convertView, context.getResources().getDisplayMetrics().widthPixels);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZhongYiScheduleModel match = getItem(position);
        holder.startPlay.setText("0".equals(match.getSuretime())
                ? DateUtil.convertGmtDayToLocal(match.getDate_utc()) + context.getString(R.string.uncertain)
                : DateUtil.convertGmtDateToLocal(match.getStart_play()));
        holder.teamAName.setText(match.getTeam_A_name());
        holder.teamBName.setText(match.getTeam_B_name());
        holder.teamAName.setOnTouchListener(new TeamOnTouchListener(String.valueOf(match.getTeam_A_id()), context));
        holder.teamAIcon.setOnTouchListener(new TeamOnTouchListener(String.valueOf(match.getTeam_A_id()), context));
        holder.teamBName.setOnTouchListener(new TeamOnTouchListener(String.valueOf(match.getTeam_B_id()), context));
        holder.teamBIcon.setOnTouchListener(new TeamOnTouchListener(String.valueOf(match.getTeam_B_id()), context));
        mImageLoader.displayImage("http://img.football-app.example/data/pic/" + match.getTeam_A_id() + ".png", holder.teamAIcon, options, null);
        mImageLoader.displayImage("http://img.football-app.example/data/pic/" + match.getTeam_B_id() + ".png", holder.teamBIcon, options, null);
        holder.score.setText("Played".equals(match.getStatus()) ? match.getFs_A() + " - " + match.getFs_B() : "VS");
        return convertView;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }

    private static class ViewHolder {
        final ImageView teamAIcon, teamBIcon;
        final TextView teamAName, teamBName, startPlay, score;

        ViewHolder(View view, int width) {
            teamAName = (TextView) view.findViewById(R.id.round_team_a_name);
            teamAName.setLayoutParams(new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
            score = (TextView) view.findViewById(R.id.round_team_fs);
            score.setLayoutParams(new LinearLayout.LayoutParams(width / 12, LinearLayout.LayoutParams.WRAP_CONTENT));
            teamBName = (TextView) view.findViewById(R.id.round_team_b_name);
            teamBName.setLayoutParams(new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
            teamAIcon = (ImageView) view.findViewById(R.id.round_team_a_ico);
            teamAIcon.setLayoutParams(new LinearLayout.LayoutParams(width / 12, LayoutConstants.ICON_HEIGHT));
            teamBIcon = (ImageView) view.findViewById(R.id.round_team_b_ico);
            teamBIcon.setLayoutParams(new LinearLayout.LayoutParams(width / 12, LayoutConstants.ICON_HEIGHT));
            startPlay = (TextView) view.findViewById(R.id.round_start_play);
            startPlay.setLayoutParams(new LinearLayout.LayoutParams(width - width / 4 * 2 - width / 12 * 3, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
