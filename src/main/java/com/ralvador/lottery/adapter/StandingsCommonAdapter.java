/*
 * Binds a mixed list of EliminatedTotalEntity rows to a list, choosing one of four row layouts by
 * each entity's type: 0 a league-table row, 1 a single title, 2 a double title whose text can be
 * hidden, and 3 a knockout match with two teams, a score and a kick-off time. getItemViewType
 * passes the entity type to the list's recycler, so getView gets back a convertView of the
 * matching layout and can cast its tag to the right holder. The top and end counts given to the
 * constructor decide which table rows get the highlighted background and which get the trailing
 * background. Team logos load through the ImageLoader with one set of display options built in the
 * constructor, and mScrollListener pauses that loader during touch scrolling and resumes it when
 * the list settles.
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
import com.ralvador.lottery.entity.EliminatedTotalEntity;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.LayoutConstants;
import com.ralvador.lottery.view.DivisionDoubleTitleView;
import com.ralvador.lottery.view.StandScoreTitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 积分榜与淘汰赛Adapter
 */
public class StandingsCommonAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    Context context;
    List<EliminatedTotalEntity> rankingList;
    int columnDistinguish;
    /**
     * Screen width in pixels, read on the first knockout row and then reused for every later
     * column width.
     */
    private int width;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    /**
     * Rows whose numeric rank is at most this value get the item1 background and the green line.
     */
    int top;
    /**
     * Number of final list positions that get the item2 background and grey line, unless their
     * rank already qualifies under top.
     */
    int end;

    /**
     * Parses start_play strings in the yyyy-MM-dd HH:mm:ss form; getView sets its zone to UTC
     * before each parse.
     */
    private final SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Formats the parsed instant as month-day hour:minute in the device's default locale and zone,
     * so a UTC kick-off is shown in local time.
     */
    private final SimpleDateFormat localFormater = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public StandingsCommonAdapter(Context context, List<EliminatedTotalEntity> rankingList, int columnDistinguish, int top, int end) {
        super();
        this.context = context;
        this.rankingList = rankingList;
        this.columnDistinguish = columnDistinguish;
        this.top = top;
        this.end = end;
        mImageLoader = BaseApplication.getImageLoader(context);
        // Logos decode as RGB_565, which uses two bytes per pixel instead of four. A placeholder
        // shows while loading, the null-team icon shows for empty or failed URIs, and images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnLoading(R.drawable.empty_ico_small)
        .showImageForEmptyUri(R.drawable.team_icon_null)
        .showImageOnFail(R.drawable.team_icon_null)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
    }

    /**
     * Required by RecyclerListener but empty, so no per-row cleanup happens when a row is moved to
     * the scrap heap.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
    }

    public void setColumnDistinguish(int columnDistinguish) {
        this.columnDistinguish = columnDistinguish;
    }

    public List<EliminatedTotalEntity> getRankingList() {
        return rankingList;
    }

    /**
     * Replaces the data only with a non-null, non-empty list; null or an empty list leaves the
     * current rows in place. Callers still need notifyDataSetChanged to redraw.
     */
    public void setRankingList(List<EliminatedTotalEntity> rankingList) {
        if (rankingList != null && rankingList.size() > 0) {
            this.rankingList = rankingList;
        }
    }

    /**
     * Each branch tests convertView for null and reuses it otherwise. The cast of the reused view
     * or its tag is sound because getItemViewType returns the same type, so the recycler only
     * hands back a view inflated for that layout.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        StandingItemHolder standingHolder;
        final EliminatedTotalEntity item = getItem(position);
        final int mType = item.getType();

        switch (mType) {
            case 0:
                // Inflated without a parent, so the root's XML layout params are dropped; column
                // widths come from setupChildViews, which runs only here, once per inflated row.
                if (convertView == null) {
                    standingHolder = new StandingItemHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.standings_common_item_layout, null);
                    setupChildViews(view, standingHolder);
                    view.setTag(standingHolder);
                } else {
                    standingHolder = (StandingItemHolder) view.getTag();
                }
                view.setId(position);
                // A row with a null rank skips all binding below and keeps whatever a recycled
                // view last showed. A non-null rank must be an integer string, or parseInt throws
                // NumberFormatException.
                if (getItem(position).getRank() != null) {
                    // The rank test comes first, so a row in the top group keeps the item1 look
                    // even when it also lies among the last end positions.
                    if (Integer.parseInt(getItem(position).getRank()) <= top) {
                        standingHolder.lineLayout.setBackgroundResource(R.drawable.lib_selector_item1_bg);
                        standingHolder.greenLine.setVisibility(View.VISIBLE);
                        standingHolder.greyLine.setVisibility(View.INVISIBLE);
                    } else if (position > getCount() - end - 1) {
                        standingHolder.lineLayout.setBackgroundResource(R.drawable.lib_selector_item2_bg);
                        standingHolder.greenLine.setVisibility(View.INVISIBLE);
                        standingHolder.greyLine.setVisibility(View.VISIBLE);
                    } else {
                        standingHolder.lineLayout.setBackgroundResource(R.drawable.lib_selector_item3_bg);
                        standingHolder.greyLine.setVisibility(View.VISIBLE);
                        standingHolder.greenLine.setVisibility(View.INVISIBLE);
                    }
                    standingHolder.rank.setText(getItem(position).getRank());
                    standingHolder.clubName.setText(getItem(position).getClub_name());
                    // A new TeamOnTouchListener keyed by this row's team id is set on every bind,
                    // replacing the one left by a recycled row.
                    standingHolder.lineLayout.setOnTouchListener(new TeamOnTouchListener(getItem(position).getTeam_id(), context));
                    // Uses the entity's team_logo when it is non-empty, otherwise a URL built from
                    // the team id with a .png suffix.
                    mImageLoader.displayImage(!TextUtils.isEmpty(item.getTeam_logo()) ? item.getTeam_logo() : "http://img.teamlogos.example/data/pic/" + getItem(position).getTeam_id() + ".png", standingHolder.clubLogo, options, null);
                    standingHolder.matchesTotal.setText(getItem(position).getMatches_total());
                    standingHolder.matchesLost.setText(getItem(position).getMatches_lost());
                    standingHolder.matchesDraw.setText(getItem(position).getMatches_draw());
                    standingHolder.matchesWon.setText(getItem(position).getMatches_won());
                    standingHolder.points.setText(getItem(position).getPoints());
                    String gp = getItem(position).getGoals_pro();
                    String ga = getItem(position).getGoals_against();
                    // Goals show as for/against; for example, goals_pro 45 and goals_against 20
                    // give 45/20.
                    standingHolder.goals.setText(gp + "/" + ga);
                }
                break;
            // The cast below holds only if the root of view_division_title is itself a TextView.
            case 1:
                if (null == view) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_division_title, null);
                }
                ((TextView)view).setText(item.getName());
                break;
            case 2:
                // Text size 13 is applied only when the row is first inflated; a recycled view
                // keeps it.
                if (null == view) {
                    view = LayoutInflater.from(context).inflate(R.layout.view_division_double_title, null);
                    ((DivisionDoubleTitleView)view).mTextView.setTextSize(13);
                }
                // A null or empty name hides the title with GONE so it takes no space. A non-empty
                // name sets it visible again, which recycled rows that were hidden need.
                if (TextUtils.isEmpty(item.getName())) {
                    view.findViewById(R.id.view_division_title).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.view_division_title).setVisibility(View.VISIBLE);
                    ((DivisionDoubleTitleView)view).setTitle(item.getName());
                }
                break;
            case 3:
                EliminatedItemHolder holder;
                // The holder finds its child views once at inflation; setupEliminatedChildViews
                // below looks them up again and reapplies the widths on every bind.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.eliminated_item_per, null);
                    holder = new EliminatedItemHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (EliminatedItemHolder) view.getTag();
                }
                setupEliminatedChildViews(view, holder);
                holder.teamANameText.setText(item.getTeam_A_name());
                holder.teamBNameText.setText(item.getTeam_B_name());
                // Each logo falls back to a URL built from that team's id when the entity's logo
                // for that team is empty.
                if (!TextUtils.isEmpty(item.getTeam_A_logo())) {
                    mImageLoader.displayImage(item.getTeam_A_logo(), holder.teamALogo, options, null);
                } else {
                    mImageLoader.displayImage("http://img.teamlogos.example/data/pic/" + item.getTeam_A_id()+ ".png", holder.teamALogo, options, null);
                }
				if (!TextUtils.isEmpty(item.getTeam_B_logo())) {
				    mImageLoader.displayImage(item.getTeam_B_logo(), holder.teamBLogo, options, null);
				} else {
				    mImageLoader.displayImage("http://img.teamlogos.example/data/pic/" + item.getTeam_B_id()+ ".png", holder.teamBLogo, options, null);
				}
				// A row with no start time is a total row: it shows the ranking_total label, the
				// total_point color and the score as fs_A:fs_B.
				if (item.getStart_play() == null || item.getStart_play().equals("")) {
                    holder.timeText.setText(context.getString(R.string.ranking_total));
                    holder.background.setBackgroundColor(context.getResources().getColor(R.color.total_point));
                    holder.scoreText.setText(item.getFs_A() + ":" + item.getFs_B());
                } else {
                    try {
                        // Set on every call so start_play is always read as UTC. On a
                        // ParseException the stack trace is printed and the time label is left as
                        // it was.
                        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long times = utcFormater.parse(item.getStart_play()).getTime();
                        String startTime = localFormater.format(times);
                        holder.timeText.setText(startTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    holder.background.setBackgroundColor(context.getResources().getColor(R.color.total_point_back));
                    // VS appears only when both scores are non-null empty strings; any other pair
                    // is printed as A:B.
                    if (item.getFs_A() != null && item.getFs_A().equals("") && item.getFs_B() != null && item.getFs_B().equals("")) {
                        holder.scoreText.setText("VS");
                    } else {
                        holder.scoreText.setText(item.getFs_A() + ":" + item.getFs_B());
                    }
                }
				// Names are set again here together with touch listeners keyed by each side's team
				// id, so each name carries its own team's listener.
				holder.teamANameText.setText(item.getTeam_A_name());
                holder.teamANameText.setOnTouchListener(new TeamOnTouchListener(getItem(position).getTeam_A_id(), context));
                holder.teamBNameText.setText(item.getTeam_B_name());
                holder.teamBNameText.setOnTouchListener(new TeamOnTouchListener(getItem(position).getTeam_B_id(), context));
				break;
            default:
                break;
        }
	  return view;
    }

    /**
     * Fixes each table column's width from the static sizes in StandScoreTitleView, all with
     * wrap-content height except the logo, whose height is LayoutConstants.ICON_HEIGHT.
     */
    private void setupChildViews(View view, StandingItemHolder standingHolder) {
    	standingHolder.rank = (TextView) view.findViewById(R.id.standings_item_number);
        standingHolder.rank.setLayoutParams(new LinearLayout.LayoutParams(StandScoreTitleView.standings_item_number, LinearLayout.LayoutParams.WRAP_CONTENT));
        standingHolder.matchesTotal = (TextView) view.findViewById(R.id.standings_item_round);
        standingHolder.matchesTotal.setLayoutParams(new LinearLayout.LayoutParams(StandScoreTitleView.standing_item_top_toolbar_round, LinearLayout.LayoutParams.WRAP_CONTENT));
        standingHolder.clubName = (TextView) view.findViewById(R.id.standings_item_team);
        standingHolder.clubName.setLayoutParams(new LinearLayout.LayoutParams(StandScoreTitleView.standing_item_team, LinearLayout.LayoutParams.WRAP_CONTENT));
        standingHolder.matchesWon = (TextView) view.findViewById(R.id.standings_item_win);
        standingHolder.matchesWon.setLayoutParams(new LinearLayout.LayoutParams(StandScoreTitleView.standing_item_top_toolbar_win, LinearLayout.LayoutParams.WRAP_CONTENT));
        standingHolder.matchesDraw = (TextView) view.findViewById(R.id.standings_item_draw);
        standingHolder.matchesDraw.setLayoutParams(new LinearLayout.LayoutParams(StandScoreTitleView.standing_item_top_toolbar_draw, LinearLayout.LayoutParams.WRAP_CONTENT));
        standingHolder.matchesLost = (TextView) view.findViewById(R.id.standings_item_lose);
        standingHolder.matchesLost.setLayoutParams(new LinearLayout.LayoutParams(StandScoreTitleView.standing_item_top_toolbar_lose, LinearLayout.LayoutParams.WRAP_CONTENT));
        standingHolder.goals = (TextView) view.findViewById(R.id.standings_item_goal_conceded);
        standingHolder.goals.setLayoutParams(new LinearLayout.LayoutParams(StandScoreTitleView.standing_item_top_toolbar_goal_conceded, LinearLayout.LayoutParams.WRAP_CONTENT));
        standingHolder.points = (TextView) view.findViewById(R.id.standings_item_point);
        standingHolder.points.setLayoutParams(new LinearLayout.LayoutParams(StandScoreTitleView.standing_item_top_toolbar_point, LinearLayout.LayoutParams.WRAP_CONTENT));
        standingHolder.clubLogo = (ImageView) view.findViewById(R.id.standings_item_ico);
        standingHolder.clubLogo.setLayoutParams(new LinearLayout.LayoutParams(StandScoreTitleView.standings_item_ico, LayoutConstants.ICON_HEIGHT));
        standingHolder.lineLayout = (LinearLayout)view.findViewById(R.id.line);
        standingHolder.greenLine = view.findViewById(R.id.greenline_stand);
        standingHolder.greyLine = view.findViewById(R.id.greyline_stand);
    }

    /**
     * Holds the table row's child views; it is stored as the row's tag and fetched again for
     * recycled rows.
     */
    private final class StandingItemHolder {
        private LinearLayout lineLayout;
    	private TextView rank;
        private TextView matchesTotal;
        private TextView clubName;
        private TextView matchesWon;
        private TextView matchesDraw;
        private TextView matchesLost;
        private TextView goals;
        private TextView points;
        private ImageView clubLogo;
        private View greenLine;
        private View greyLine;
    }

    /**
     * Splits the screen width so each team name gets a quarter, and the score and both logos a
     * twelfth each, while the time label takes what is left. With a 1080-pixel width that is 270
     * per name and 90 each for the score and the two logos, leaving 1080 - 810 = 270 for the time.
     * Pixels lost to integer division go to the time column.
     */
    private void setupEliminatedChildViews(View view, EliminatedItemHolder eliminatedHolder) {
        // Zero means the width has not been read yet; it is read once and cached in the field.
        if(width == 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        int totalWidth = width;
        eliminatedHolder.background = (LinearLayout) view.findViewById(R.id.back);
    	int teamAWidth = width / 4;
    	eliminatedHolder.teamANameText = (TextView) view.findViewById(R.id.fs_a_name);
    	eliminatedHolder.teamANameText.setLayoutParams(new LinearLayout.LayoutParams(teamAWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
    	int teamBWidth = width / 4;
    	eliminatedHolder.teamBNameText = (TextView) view.findViewById(R.id.fs_b_name);
    	eliminatedHolder.teamBNameText.setLayoutParams(new LinearLayout.LayoutParams(teamBWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
    	int scoreWidth = width / 12;
    	eliminatedHolder.scoreText = (TextView)view.findViewById(R.id.fs);
        eliminatedHolder.scoreText.setLayoutParams(new LinearLayout.LayoutParams(scoreWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        int iconAWidth = width / 12;
        eliminatedHolder.teamALogo = (ImageView) view.findViewById(R.id.fs_a_ico);
        eliminatedHolder.teamALogo.setLayoutParams(new LinearLayout.LayoutParams(iconAWidth, LayoutConstants.ICON_HEIGHT));
        int iconBWidth = width / 12;
        eliminatedHolder.teamBLogo = (ImageView) view.findViewById(R.id.fs_b_ico);
        eliminatedHolder.teamBLogo.setLayoutParams(new LinearLayout.LayoutParams(iconBWidth, LayoutConstants.ICON_HEIGHT));
        eliminatedHolder.timeText = (TextView) view.findViewById(R.id.time);
        eliminatedHolder.timeText.setLayoutParams(new LinearLayout.LayoutParams(totalWidth - teamAWidth - teamBWidth - scoreWidth - iconAWidth - iconBWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Holds the knockout row's child views; the constructor looks them up once, when the row is
     * inflated.
     */
    static class EliminatedItemHolder {
        LinearLayout background;
        TextView timeText;
        TextView teamANameText;
        ImageView teamALogo;
        TextView scoreText;
        ImageView teamBLogo;
        TextView teamBNameText;

        EliminatedItemHolder(View view) {
            timeText = (TextView) view.findViewById(R.id.time);
            teamANameText = (TextView) view.findViewById(R.id.fs_a_name);
            teamALogo = (ImageView) view.findViewById(R.id.fs_a_ico);
            scoreText = (TextView) view.findViewById(R.id.fs);
            teamBLogo = (ImageView) view.findViewById(R.id.fs_b_ico);
            teamBNameText = (TextView) view.findViewById(R.id.fs_b_name);
            background = (LinearLayout) view.findViewById(R.id.back);
        }
    }

    /**
     * Must cover every type getView handles. getItemViewType returns each entity's type directly,
     * so every type must lie in 0–3 for the recycler to accept it.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Count and item lookups read rankingList directly, so the constructor must receive a non-null
     * list.
     */
    @Override
    public int getCount() {
      return rankingList.size();
    }

    @Override
    public EliminatedTotalEntity getItem(int i) {
      return rankingList.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

	/**
	 * The caller must attach this listener to the list. Touch scrolling pauses image loading and
	 * idle resumes it. A fling hits default and changes nothing, so a fling that follows a touch
	 * scroll stays paused until the list goes idle.
	 */
	public AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mImageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mImageLoader.pause();
                    break;
                default:
                    break;
            }
        }
    };
}
