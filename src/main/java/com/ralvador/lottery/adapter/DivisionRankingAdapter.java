/*
 * Builds list rows from one list of EliminatedTotalEntity that mixes four kinds of entry: plain
 * headers, double headers, standings rows and match rows. getItemViewType sorts each entry into a
 * kind by which fields are filled, and getView passes it to the matching fill method. Standings
 * and match rows keep their child views in holder objects stored as the view tag, and column
 * widths are fixed once, when a row is inflated. The string set through setDataType picks which
 * logo URL is used and whether team touch listeners are attached. Logo loading goes through a
 * shared ImageLoader, which mScrollListener pauses and resumes as the list scrolls.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.EliminatedTotalEntity;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.util.LayoutConstants;
import com.ralvador.lottery.view.DivisionDoubleTitleView;
import com.ralvador.lottery.view.StandScoreTitleView;

import java.util.List;

public class DivisionRankingAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    /**
     * Backing data for every row; getCount reads its size directly, so it must not be null when
     * the list asks for rows.
     */
    List<EliminatedTotalEntity> eliminatedList;
    Context context;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Screen width in pixels, read on the first match-row inflation and kept; zero means it has
     * not been read yet.
     */
    private int width;
    private String subStr;
    /**
     * Data type string from setDataType, compared with "zhongyi" in both row fill methods without
     * a null check, so it must be set before any standings or match row is drawn.
     */
    private String mSpecial;

    public DivisionRankingAdapter(Context context, List<EliminatedTotalEntity> list) {
        this.eliminatedList = list;
        this.context = context;
        mImageLoader = BaseApplication.getImageLoader(context);
        // RGB_565 stores two bytes per pixel instead of four. A small placeholder shows while
        // loading, and team_icon_null covers both an empty URI and a failed load. Memory and disk
        // caching let a row scrolled back into view reuse the bitmap.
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
     * Takes effect only once the caller registers it on the list view: a touch scroll pauses
     * loading and idle resumes it. FLING changes nothing, so loading paused by the touch that
     * started a fling stays paused until the list comes to rest.
     */
    public OnScrollListener mScrollListener = new OnScrollListener() {
        //监听滑动状态改变的动作
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE://恢复图片加载
                    mImageLoader.resume();
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://暂停图片加载
                    mImageLoader.pause();
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    public int getCount() {
        return eliminatedList.size();
    }

    public EliminatedTotalEntity getItem(int position) {
        return eliminatedList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The case values match what getItemViewType returns (0 to 3), so each row is built by exactly
     * one fill method.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                convertView = fillTitleView(convertView, position);
                break;
            case 1:
                convertView = fillStandTitleView(convertView, position);
                break;
            case 2:
                convertView = fillStandView(convertView, position);
                break;
            case 3:
                convertView = fillEliminatedView(convertView, position);
        }


        return convertView;
    }

    /**
     * A recycled view is reused only if it is a TextView. The cast after inflating relies on
     * view_division_title having a TextView as its root.
     */
    private View fillTitleView(View convertView, int position) {
        EliminatedTotalEntity entity = getItem(position);
        if (convertView == null || !(convertView instanceof TextView)
                ) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_division_title, null);
        }
        ((TextView) convertView).setText(entity.getName());


        return convertView;
    }

    /**
     * Same reuse rule as the plain header, but the view must be a DivisionDoubleTitleView, which
     * takes the entity name as its title.
     */
    private View fillStandTitleView(View convertView, int position) {
        EliminatedTotalEntity entity = getItem(position);
        if (convertView == null || !(convertView instanceof DivisionDoubleTitleView)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_division_double_title, null);

        }
        ((DivisionDoubleTitleView) convertView).setTitle(entity.getName());

        return convertView;
    }


    /**
     * Fills a standings row: rank, team name and logo, matches played, won, drawn and lost, goals
     * and points.
     */
    private View fillStandView(View convertView, int position) {


        StandingsHolder holder;
        EliminatedTotalEntity entity = getItem(position);
        if (convertView == null) {
            holder = new StandingsHolder();          //从xml加载子布局
            convertView = LayoutInflater.from(context).inflate(R.layout.standings_common_item_layout, null);
            setupChildViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            // The list may hand over a view whose tag is not a StandingsHolder, for example a
            // recycled view of another kind; then a fresh row is inflated instead of casting the
            // wrong holder.
            if (convertView.getTag() != null && convertView.getTag() instanceof StandingsHolder) {
                holder = (StandingsHolder) convertView.getTag();
            } else {
                holder = new StandingsHolder();          //从xml加载子布局
                convertView = LayoutInflater.from(context).inflate(R.layout.standings_common_item_layout, null);
                setupChildViews(convertView, holder);
                convertView.setTag(holder);

            }
        }

        // Reached through getView only when the rank is non-empty, so the check always passes
        // there.
        if (null != entity.getRank()) {
            // Ranks "1" and "2" get the item1 background and the green line, unless the data type
            // is "zhongyi". Any other rank, and every rank under "zhongyi", gets the item3
            // background and the grey line. For example, rank "3" is grey and rank "1" is green
            // outside "zhongyi". Both lines are set on each bind because a recycled row keeps its
            // earlier state.
            if (!entity.getRank().equals("1") && !entity.getRank().equals("2")) {
                holder.lineLayout.setBackgroundResource(R.drawable.lib_selector_item3_bg);
                holder.greyLine.setVisibility(View.VISIBLE);
                holder.greenLine.setVisibility(View.INVISIBLE);
            } else {
                if (mSpecial.equals("zhongyi")) {
                    holder.lineLayout.setBackgroundResource(R.drawable.lib_selector_item3_bg);
                    holder.greyLine.setVisibility(View.VISIBLE);
                    holder.greenLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.lineLayout.setBackgroundResource(R.drawable.lib_selector_item1_bg);
                    holder.greenLine.setVisibility(View.VISIBLE);
                    holder.greyLine.setVisibility(View.INVISIBLE);
                }
            }
            holder.rankText.setText(entity.getRank());
            holder.teamText.setText(entity.getClub_name());
            // Team name and logo open the team through TeamOnTouchListener only when the data type
            // is not "zhongyi".
            if (!mSpecial.equals("zhongyi")) {
                holder.teamText.setOnTouchListener(new TeamOnTouchListener(getItem(position).getTeam_id(), context));
                holder.logoView.setOnTouchListener(new TeamOnTouchListener(getItem(position).getTeam_id(), context));
            }
            // A non-empty team_logo is always used first. Otherwise a URL is built from an id:
            // sportsdt_team_id under "zhongyi", team_id in all other cases.
            if (mSpecial.equals("zhongyi")) {
                if (!TextUtils.isEmpty(entity.getTeam_logo())) {
                    mImageLoader.displayImage(entity.getTeam_logo(), holder.logoView, options, null);
                } else {
                    mImageLoader.displayImage("https://img.scoreapp.example/data/zypic/" + entity.getSportsdt_team_id() + ".png", holder.logoView, options, null);
                }
            } else {
                if (!TextUtils.isEmpty(entity.getTeam_logo())) {
                    mImageLoader.displayImage(entity.getTeam_logo(), holder.logoView, options, null);
                } else {
                    mImageLoader.displayImage("http://img.scoreapp.example/data/pic/" + entity.getTeam_id() + ".png", holder.logoView, options, null);
                }
            }
            holder.roundText.setText(entity.getMatches_total());
            holder.loseText.setText(entity.getMatches_lost());
            holder.drawText.setText(entity.getMatches_draw());
            holder.winText.setText(entity.getMatches_won());
            holder.pointsText.setText(entity.getPoints());
            // Goals are shown as "pro/against", for example "12/5".
            String goalsPro = entity.getGoals_pro();
            String goalsAgainst = entity.getGoals_against();
            holder.goalsConcededText.setText(goalsPro + "/" + goalsAgainst);
        }

        return convertView;

    }


    /**
     * Fills a match row: kickoff time or a total label, the two team logos and names, and the
     * score.
     */
    private View fillEliminatedView(View convertView, int position) {
        EliminatedTotalEntity entity = getItem(position);

        EliminatedHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.eliminated_item_per, null);
            holder = new EliminatedHolder();
            setupEliminatedChildViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            // Same guard as in fillStandView: a view whose tag is not an EliminatedHolder is
            // replaced by a newly inflated one.
            if (convertView.getTag() != null && convertView.getTag() instanceof EliminatedHolder) {
                holder = (EliminatedHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.eliminated_item_per, null);
                holder = new EliminatedHolder();
                setupEliminatedChildViews(convertView, holder);
                convertView.setTag(holder);
            }
        }
        // A non-empty start_play marks a scheduled match. If suretime is "0", only the local day
        // from date_utc is shown, followed by the uncertain string; otherwise the full local time
        // from start_play is shown. An empty start_play turns the row into a total row, with the
        // ranking_total label and the total_point background colour.
        if (entity.getStart_play() != null && !entity.getStart_play().equals("")) {
            if ("0".equals(entity.getSuretime())) {
                holder.timeText.setText(DateUtil.convertGmtDayToLocal(entity.getDate_utc()) + context.getString(R.string.uncertain));
            } else {
                holder.timeText.setText(DateUtil.convertGmtDateToLocal(entity.getStart_play()));
            }
            holder.backLayout.setBackgroundResource(R.drawable.lib_selector_item3_bg);
        } else {
            holder.timeText.setText(context.getString(R.string.ranking_total));
            holder.backLayout.setBackgroundColor(context.getResources().getColor(R.color.total_point));
        }

        // The logo is loaded only when a team name exists. Logo URLs follow the same fallback as
        // standings rows, but use team_A_id under both data types; outside "zhongyi" the logo also
        // gets a team touch listener.
        if (entity.getTeam_A_name() != null) {
            if (mSpecial.equals("zhongyi")) {
                if (!TextUtils.isEmpty(entity.getTeam_A_logo())) {
                    mImageLoader.displayImage(entity.getTeam_A_logo(), holder.teamALogo, options, null);
                } else {
                    mImageLoader.displayImage("https://img.scoreapp.example/data/zypic/" + entity.getTeam_A_id() + ".png", holder.teamALogo, options, null);
                }
            } else {
                if (!TextUtils.isEmpty(entity.getTeam_A_logo())) {
                    mImageLoader.displayImage(entity.getTeam_A_logo(), holder.teamALogo, options, null);
                } else {
                    mImageLoader.displayImage("http://img.scoreapp.example/data/pic/" + entity.getTeam_A_id() + ".png", holder.teamALogo, options, null);
                }
                holder.teamALogo.setOnTouchListener(new TeamOnTouchListener(getItem(position).getTeam_A_id(), context));
            }
        }
        // Team B is handled the same way as team A, with the B-side logo, id and listener.
        if (entity.getTeam_B_name() != null) {
            if (mSpecial.equals("zhongyi")) {
                if (!TextUtils.isEmpty(entity.getTeam_B_logo())) {
                    mImageLoader.displayImage(entity.getTeam_B_logo(), holder.teamBLogo, options, null);
                } else {
                    mImageLoader.displayImage("https://img.scoreapp.example/data/zypic/" + entity.getTeam_B_id() + ".png", holder.teamBLogo, options, null);
                }
            } else {
                if (!TextUtils.isEmpty(entity.getTeam_B_logo())) {
                    mImageLoader.displayImage(entity.getTeam_B_logo(), holder.teamBLogo, options, null);
                } else {
                    mImageLoader.displayImage("http://img.scoreapp.example/data/pic/" + entity.getTeam_B_id() + ".png", holder.teamBLogo, options, null);
                }
                holder.teamBLogo.setOnTouchListener(new TeamOnTouchListener(getItem(position).getTeam_B_id(), context));
            }
        }
        holder.teamANameText.setText(entity.getTeam_A_name());
        // The final score is shown only when both fs_A and fs_B are non-empty, for example "2:1";
        // a null or empty value on either side shows "VS".
        if (TextUtils.isEmpty(entity.getFs_A()) || TextUtils.isEmpty(entity.getFs_B())) {
            holder.scoreText.setText("VS");
        } else {
            holder.scoreText.setText(entity.getFs_A() + ":" + entity.getFs_B());
        }
        holder.teamBNameText.setText(entity.getTeam_B_name());
        if (!mSpecial.equals("zhongyi")) {
            holder.teamANameText.setOnTouchListener(new TeamOnTouchListener(getItem(position).getTeam_A_id(), context));
            holder.teamBNameText.setOnTouchListener(new TeamOnTouchListener(getItem(position).getTeam_B_id(), context));
        }

        return convertView;
    }


    /**
     * Each team name gets a quarter of the screen width, and the score and each logo get a
     * twelfth. The time column takes what is left, including any remainder from integer division.
     * Width 1000: 250 + 250 + 83 + 83 + 83 = 749, so the time column gets 251.
     */
    private void setupEliminatedChildViews(View convertView, EliminatedHolder holder) {
        if (width == 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        int totalWidth = width;
        holder.backLayout = (LinearLayout) convertView.findViewById(R.id.back);
        int teamAWidth = width / 4;
        holder.teamANameText = (TextView) convertView.findViewById(R.id.fs_a_name);
        LinearLayout.LayoutParams teamANameParam = new LinearLayout.LayoutParams(
                teamAWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.teamANameText.setLayoutParams(teamANameParam);
        int teamBWidth = width / 4;
        holder.teamBNameText = (TextView) convertView.findViewById(R.id.fs_b_name);
        LinearLayout.LayoutParams teamBNameParam = new LinearLayout.LayoutParams(
                teamBWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.teamBNameText.setLayoutParams(teamBNameParam);
        int scoreWidth = width / 12;
        holder.scoreText = (TextView) convertView.findViewById(R.id.fs);
        LinearLayout.LayoutParams scoreParam = new LinearLayout.LayoutParams(
                scoreWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.scoreText.setLayoutParams(scoreParam);
        int iconAWidth = width / 12;
        holder.teamALogo = (ImageView) convertView.findViewById(R.id.fs_a_ico);
        LinearLayout.LayoutParams iconAParam = new LinearLayout.LayoutParams(
                iconAWidth, LayoutConstants.ICON_HEIGHT);
        holder.teamALogo.setLayoutParams(iconAParam);
        int iconBWidth = width / 12;
        holder.teamBLogo = (ImageView) convertView.findViewById(R.id.fs_b_ico);
        LinearLayout.LayoutParams iconBParam = new LinearLayout.LayoutParams(
                iconBWidth, LayoutConstants.ICON_HEIGHT);
        holder.teamBLogo.setLayoutParams(iconBParam);
        holder.timeText = (TextView) convertView.findViewById(R.id.time);
        LinearLayout.LayoutParams timeParam = new LinearLayout.LayoutParams(
                totalWidth - teamAWidth - teamBWidth - scoreWidth - iconAWidth - iconBWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.timeText.setLayoutParams(timeParam);
    }

    /**
     * Column widths come from static fields of StandScoreTitleView, so the row cells line up with
     * that header. The logo height is LayoutConstants.ICON_HEIGHT.
     */
    private void setupChildViews(View convertView, StandingsHolder standingsHolder) {

        standingsHolder.rankText = (TextView) convertView.findViewById(R.id.standings_item_number);
        LayoutParams rankParam = new LayoutParams(StandScoreTitleView.standings_item_number, LayoutParams.WRAP_CONTENT);
        standingsHolder.rankText.setLayoutParams(rankParam);
        standingsHolder.roundText = (TextView) convertView.findViewById(R.id.standings_item_round);
        LayoutParams roundLayoutParams = new LayoutParams(StandScoreTitleView.standing_item_top_toolbar_round, LayoutParams.WRAP_CONTENT);
        standingsHolder.roundText.setLayoutParams(roundLayoutParams);
        standingsHolder.teamText = (TextView) convertView.findViewById(R.id.standings_item_team);
        LayoutParams teamParam = new LayoutParams(StandScoreTitleView.standing_item_team, LayoutParams.WRAP_CONTENT);
        standingsHolder.teamText.setLayoutParams(teamParam);
        standingsHolder.winText = (TextView) convertView.findViewById(R.id.standings_item_win);
        LayoutParams winLayoutParams = new LayoutParams(StandScoreTitleView.standing_item_top_toolbar_win, LayoutParams.WRAP_CONTENT);
        standingsHolder.winText.setLayoutParams(winLayoutParams);
        standingsHolder.drawText = (TextView) convertView.findViewById(R.id.standings_item_draw);
        LayoutParams drawLayoutParams = new LayoutParams(StandScoreTitleView.standing_item_top_toolbar_draw, LayoutParams.WRAP_CONTENT);
        standingsHolder.drawText.setLayoutParams(drawLayoutParams);
        standingsHolder.loseText = (TextView) convertView.findViewById(R.id.standings_item_lose);
        LayoutParams loseLayoutParams = new LayoutParams(StandScoreTitleView.standing_item_top_toolbar_lose, LayoutParams.WRAP_CONTENT);
        standingsHolder.loseText.setLayoutParams(loseLayoutParams);
        standingsHolder.goalsConcededText = (TextView) convertView.findViewById(R.id.standings_item_goal_conceded);
        LayoutParams goalAgainstLayoutParams = new LayoutParams(StandScoreTitleView.standing_item_top_toolbar_goal_conceded, LayoutParams.WRAP_CONTENT);
        standingsHolder.goalsConcededText.setLayoutParams(goalAgainstLayoutParams);
        standingsHolder.pointsText = (TextView) convertView.findViewById(R.id.standings_item_point);
        LayoutParams pointLayoutParams = new LayoutParams(StandScoreTitleView.standing_item_top_toolbar_point, LayoutParams.WRAP_CONTENT);
        standingsHolder.pointsText.setLayoutParams(pointLayoutParams);
        standingsHolder.logoView = (ImageView) convertView.findViewById(R.id.standings_item_ico);
        LayoutParams icoParam = new LayoutParams(StandScoreTitleView.standings_item_ico, LayoutConstants.ICON_HEIGHT);
        standingsHolder.logoView.setLayoutParams(icoParam);
        standingsHolder.lineLayout = (LinearLayout) convertView.findViewById(R.id.line);
        standingsHolder.greenLine = convertView.findViewById(R.id.greenline_stand);
        standingsHolder.greyLine = convertView.findViewById(R.id.greyline_stand);
    }


    public List<EliminatedTotalEntity> getEliminatedList() {
        return eliminatedList;
    }

    public void setDataType(String sp) {
        mSpecial = sp;
    }

    /**
     * A null or empty list is ignored and the earlier data stays. The adapter is not notified
     * here, so the caller must trigger a refresh.
     */
    public void setEliminatedList(List<EliminatedTotalEntity> list) {
        if (list != null && list.size() > 0)
            this.eliminatedList = list;
    }

    /**
     * A non-empty name makes a header: groups "0" gives the double header (1), anything else, null
     * included, gives the plain header (0). Without a name, a non-empty rank gives a standings row
     * (2), otherwise a match row (3). For example, name "Group A" with groups "1" gives 0; an
     * empty name with rank "4" gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        EliminatedTotalEntity entity = getItem(position);
        if (entity.getName() != null && !entity.getName().equals("")) {
            if (entity.getGroups() != null && entity.getGroups().equals("0")) return 1;
            else
                return 0;
        } else {

            if (entity.getRank() != null && !entity.getRank().equals("")) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    /**
     * Must cover every value returned by getItemViewType, 0 to 3, so the list keeps a separate
     * pool of recycled views for each kind.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public void onMovedToScrapHeap(View view) {

    }

    /**
     * Cached child views of a standings row, built by setupChildViews and stored as the row's tag.
     */
    private final class StandingsHolder {
        private TextView rankText;
        private TextView teamText;
        private TextView roundText;
        private TextView drawText;
        private TextView loseText;
        private TextView winText;
        private TextView goalsConcededText;
        private TextView pointsText;
        private ImageView logoView;
        private View greenLine;
        private View greyLine;
        private LinearLayout lineLayout;
    }

    /**
     * Cached child views of a match row, built by setupEliminatedChildViews and stored as the
     * row's tag.
     */
    private final class EliminatedHolder {
        private TextView timeText;
        private TextView teamANameText;
        private TextView teamBNameText;
        private TextView scoreText;
        private ImageView teamALogo;
        private ImageView teamBLogo;
        private LinearLayout backLayout;

    }
}
