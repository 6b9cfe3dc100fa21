/*
 * Builds the rows of a pinned-section match list from a list of MatchEntity items. Each item's
 * relate_type string picks a row kind: section header, match, own match, program, or ad. getView
 * inflates a layout for a new row, stores a holder in its tag, and binds data through the
 * setup/set helpers; a recycled row reuses the holder in its tag. Ad rows are sized from the
 * screen width and report a view impression through AppService, but only while the owning fragment
 * is visible and cached data is not showing. The two date formatters, the swappable matchList and
 * the cache flag are shared state across all binds.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.MatchEntity;
import com.ralvador.lottery.fragment.CommonTournamentFragment;
import com.ralvador.lottery.model.AdModel;
import com.ralvador.lottery.service.AppService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.MatchPinnedSectionListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Header rows are marked as pinned through isItemViewTypePinned. The RecyclerListener hook does
 * nothing.
 */
public class TournameNewAdapter extends BaseAdapter implements AbsListView.RecyclerListener, MatchPinnedSectionListView.MatchPinnedSectionListAdapter {
    private static final String TAG = TournameNewAdapter.class.getSimpleName();

    /**
     * Row kind ids. getItemViewType returns only ids 0 through 4, which matches getViewTypeCount
     * of 5. TYPE_MATCH_SCORE appears only as a switch label in getView.
     */
    private static final int TYPE_MATCH = 0;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_OWN_MATCH = 2;
    private static final int TYPE_PROGRAM = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_MATCH_SCORE = 5;
    boolean picFlag;
    /**
     * Wall-clock time in milliseconds of the latest notifyDataSetChanged call.
     */
    private long timestamp;
    Context context;
    List<MatchEntity> matchList;
    private View.OnClickListener mFavOnClickListener;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private Resources resources;
    /**
     * Parses start_play as a UTC wall time; its zone is set to UTC just before each parse.
     * SimpleDateFormat keeps internal state, so binds that share this instance must stay on the UI
     * thread.
     */
    private final SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Formats the parsed instant as hours and minutes in the device's default zone. For example, a
     * start_play ending in 12:30:00 UTC on a device at UTC+2 shows 14:30.
     */
    private final SimpleDateFormat localFormater = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * While true, ad rows are still bound, but no impression is reported.
     */
    private boolean mIsCacheShowing;
    /**
     * Kind of page this list belongs to. setupAdView calls equals on it, so it must not be null.
     * The values "favor" and "league" are remapped before an ad report.
     */
    String mType;
    /**
     * Sent as the ad report type when mType is "league".
     */
    private int mLeagueId;
    /**
     * Screen width in pixels, read once at construction; ad heights scale from it, so a later
     * rotation keeps the old width.
     */
    private int mAdImageWidth;
    /**
     * Its user-visible hint gates ad impression reports; if it is null, no report is sent.
     */
    private CommonTournamentFragment mFragment;

    /**
     * The listener becomes the click handler of every row's attention icon; it finds the row
     * through the position stored in the icon's tag.
     */
    public TournameNewAdapter(Context context, CommonTournamentFragment fragment, List<MatchEntity> matchList, View.OnClickListener listener, String type, boolean flag, int leagueId) {
        this.context = context;
        this.matchList = matchList;
        mType = type;
        picFlag = flag;
        mLeagueId = leagueId;
        resources = context.getResources();
        mFavOnClickListener = listener;
        loader = BaseApplication.getImageLoader(context);
        // Image options that use show_bg for loading, empty and failed images, with memory and
        // disk caching on.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.show_bg).showImageForEmptyUri(R.drawable.show_bg).showImageOnFail(R.drawable.show_bg).cacheInMemory(true).cacheOnDisk(true).build();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The deprecated getWidth gives the full display width in pixels, which is used as the ad
        // image width.
        mAdImageWidth = wm.getDefaultDisplay().getWidth();

        mFragment=fragment;
    }

    /**
     * Caches the views of a row so a recycled row skips findViewById. The match layout and the
     * program layout each fill a different subset (setupChildViews vs setupShowViews); fields a
     * layout does not fill stay null.
     */
    private final class MatchViewHolder {
        private TextView startTime;
        private TextView teamAName;
        private TextView scoreText;
        private TextView videosText;
        private TextView matchEndText;
        private TextView teamBName;
        private SimpleDraweeView teamALogo;
        private SimpleDraweeView teamBLogo;
        private ImageView attention;
        private TextView liveMark;
        private TextView competitionName;
        private SimpleDraweeView showBackground;
        private TextView presentPlayedText;
        private FrameLayout liveLayout;
        private FrameLayout centerLayout;
        private TextView presentFixtureText;
        private FrameLayout presentPlayedLayout;
        private View itemView;
    }
    /**
     * Holds the single image view of an ad row.
     */
    private final class AdViewHolder {
        SimpleDraweeView image;
    }

    public List<MatchEntity> getMatchList() {
        return matchList;
    }

    /**
     * Swaps only the list reference; the caller still has to call notifyDataSetChanged for the
     * list to redraw.
     */
    public void setMatchList(List<MatchEntity> matchList) {
        this.matchList = matchList;
    }

    @Override
    public void onMovedToScrapHeap(View arg0) {
    }

    /**
     * Set to true while cached data is shown, which suppresses ad impression reports.
     */
    public void setCacheShowing(boolean type) {
        mIsCacheShowing = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return matchList == null ? 0 : matchList.size();
    }

    @Override
    public MatchEntity getItem(int position) {
        // Elements may be null; every caller in this class checks the result for null before using
        // it.
        return matchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null for header and ad rows, which do not use a MatchViewHolder.
        MatchViewHolder holder = null;
        // A new row: the layout is inflated and its holder is built and tagged before the data is
        // bound.
        if (null == convertView) {
            holder = new MatchViewHolder();
            switch (getItemViewType(position)) {

                case TYPE_AD:
                    // With a null parent, the layout_ attributes on the XML root are ignored, so
                    // the row takes the list's default layout params.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_match_list_ad,null);
                    final AdViewHolder adHolder = new AdViewHolder();
                    adHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
                    convertView.setTag(adHolder);
                    // Bound after setTag, so a later recycled ad row can read the same holder
                    // back.
                    setupAdView(adHolder, position);
                    break;
                case TYPE_HEAD:
                    // A header is just a TextView; a null entity gives an empty label.
                    TextView head = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tourname_pinned_section, null);
                    if (getItem(position) != null)
                        head.setText(getItem(position).getContent());
                    else
                        head.setText("");
                    convertView = head;
                    break;
                case TYPE_OWN_MATCH:
                    convertView = LayoutInflater.from(context).inflate(R.layout.tournament_common_item_layout, null);
                    // Order matters: the holder must be filled before it is tagged and bound,
                    // because setChildDatas reads its fields.
                    setupChildViews(convertView, holder);
                    convertView.setTag(holder);
                    setChildDatas(holder, matchList.get(position), position);
                    break;
                case TYPE_PROGRAM:
                    convertView = LayoutInflater.from(context).inflate(R.layout.tournament_common_show_item_layout, null);
                    setupShowViews(convertView, holder);
                    convertView.setTag(holder);
                    setShowDatas(holder, matchList.get(position), position);
                    break;
                // Plain matches, score rows and unknown types all use the same layout and binding
                // as own matches.
                case TYPE_MATCH:
                case TYPE_MATCH_SCORE:
                default:
                    convertView = LayoutInflater.from(context).inflate(R.layout.tournament_common_item_layout, null);
                    setupChildViews(convertView, holder);
                    convertView.setTag(holder);
                    setChildDatas(holder, matchList.get(position), position);
                    break;
            }

        } else {
            // ListView hands back only a convertView of the same view type, so each tag cast
            // matches the holder stored for that type.
            switch (getItemViewType(position)) {
                case TYPE_AD:
                    final AdViewHolder adHolder = (AdViewHolder) convertView.getTag();
                    setupAdView(adHolder, position);
                    break;
                case TYPE_HEAD:
                    // A header is inflated again even when a recycled view exists; the recycled
                    // view is dropped.
                    TextView head = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tourname_pinned_section, null);
                    if (matchList.get(position) != null)
                        head.setText(getItem(position).getContent());
                    else
                        head.setText("");
                    convertView = head;
                    break;
                // Own-match and plain match rows share the layout built by setupChildViews, so one
                // binder serves both.
                case TYPE_OWN_MATCH:
                case TYPE_MATCH:
                    holder = (MatchViewHolder) convertView.getTag();
                    setChildDatas(holder, matchList.get(position), position);

                    break;
                case TYPE_PROGRAM:
                    holder = (MatchViewHolder) convertView.getTag();
                    setShowDatas(holder, matchList.get(position), position);
                    break;
                default:
                    break;
            }

        }

        // The root view's id is overwritten with the row position on every bind.
        convertView.setId(position);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The timestamp is refreshed before the base class tells observers to redraw.
        timestamp = System.currentTimeMillis();
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Covers ids 0 through 4, which are the only values getItemViewType returns.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item or an unknown relate_type falls back to TYPE_MATCH. For example, "own_match"
        // gives 2, "ad" gives 4, and "score" gives 0.
        int type = TYPE_MATCH;
        MatchEntity item = getItem(position);
        if (item != null) {
            if ("head".equals(item.relate_type)) {
                type = TYPE_HEAD;
            } else if ("own_match".equals(item.relate_type)) {
                type = TYPE_OWN_MATCH;
            } else if("program".equals(item.relate_type)){
                type = TYPE_PROGRAM;
            } else if ("ad".equals(item.relate_type)) {
                type = TYPE_AD;
            }
        }

        return type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers stick to the top while scrolling.
        return viewType == TYPE_HEAD;
    }

    private void setupAdView(final AdViewHolder adHolder, final int position) {
        MatchEntity matchEntity = getItem(position);
        // A null entity or a missing image model leaves the URL null and uses the fallback height.
        AdModel.AdImageModel model = (matchEntity != null) ? matchEntity.img_url : null;
        String url = null;
        ViewGroup.LayoutParams adLayoutParams = null;
        if (model != null) {
            url = model.url;
            // The zero checks keep the division below from dividing by zero and skip images with
            // no size data.
            if (model.width != 0 && model.height != 0) {
                adLayoutParams = adHolder.image.getLayoutParams();
                // Keeps the image's aspect ratio at full screen width. For example, a 640x200
                // image on a 1080-pixel screen gives 1080*200/640 = 337. Multiplying before
                // dividing keeps the integer result from truncating to 0.
                adLayoutParams.height = (mAdImageWidth * model.height) / model.width;
            }
        }
        if (adLayoutParams == null) {
            adLayoutParams = adHolder.image.getLayoutParams();
            // Fallback height of width*150/1080, which is 150 px on a 1080 px screen.
            adLayoutParams.height = mAdImageWidth * 150 / 1080;
        }
        adHolder.image.setLayoutParams(adLayoutParams);
        adHolder.image.setImageURI(CommonUtils.toUri(url));
        // The report type is "follow" for "favor", the league id as text for "league" (id 12 gives
        // "12"), and mType itself otherwise.
        String type = mType;
        if (mType.equals("favor")) {
            type = "follow";
        }else if (mType.equals("league")){
            type = String.valueOf(mLeagueId);
        }
        // This runs on every bind of an ad row, so scrolling the same ad back into view reports
        // another impression.
        if (!mIsCacheShowing && matchEntity != null && mFragment != null
                && mFragment.getUserVisibleHint()) {//只有显示时的广告才回报
            // Reports the entity's match id and list position under category "match" with action
            // "view".
            AppService.startAdsReport(context, String.valueOf(matchEntity.getMatch_id()),"match",
                    String.valueOf(matchEntity.getPosition()),type,"view");
        }

    }

    /**
     * Fills the holder for the match layout; the program-only fields stay null.
     */
    private void setupChildViews(View convertView, MatchViewHolder holder) {
        holder.itemView = convertView;
        holder.attention = (ImageView) convertView.findViewById(R.id.today_item_attention);
        holder.startTime = (TextView) convertView.findViewById(R.id.today_item_starttime);
        holder.teamAName = (TextView) convertView.findViewById(R.id.today_item_team_a);
        holder.scoreText = (TextView) convertView.findViewById(R.id.today_item_score_tv);
        holder.videosText = (TextView) convertView.findViewById(R.id.today_item_match_videos);
        holder.matchEndText = (TextView) convertView.findViewById(R.id.today_item_match_end);
        holder.competitionName = (TextView) convertView.findViewById(R.id.today_item_competitionname);
        holder.teamBName = (TextView) convertView.findViewById(R.id.today_item_team_b);
        holder.teamALogo = (SimpleDraweeView) convertView.findViewById(R.id.team_a_ico);
        holder.teamBLogo = (SimpleDraweeView) convertView.findViewById(R.id.team_b_ico);
        holder.liveMark = (TextView) convertView.findViewById(R.id.live_mark);
    }

    /**
     * Binds one match row according to its status string: Playing, Played, Fixture, or any other
     * status, which is shown as cancelled, postponed or suspended. A null match clears the row so
     * a recycled view shows no stale data.
     */
    private void setChildDatas(MatchViewHolder holder, MatchEntity match, int position) {
        if (match == null) {
            holder.attention.setOnClickListener(null);
            holder.teamAName.setText("");
            holder.teamALogo.setImageURI(CommonUtils.toUri(""));
            holder.teamBName.setText("");
            holder.teamBLogo.setImageURI(CommonUtils.toUri(""));
            // Clears the living icon that the Fixture branch may have left on a recycled row.
            holder.competitionName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.competitionName.setText("");
            holder.startTime.setText("");
            holder.scoreText.setText("");
            holder.attention.setVisibility(View.GONE);
            holder.liveMark.setCompoundDrawables(null, null, null, null);
            holder.liveMark.setVisibility(View.GONE);
            holder.videosText.setVisibility(View.GONE);

        } else {
            // The position in the tag lets the one shared click listener tell which row's icon was
            // tapped.
            holder.attention.setTag(position);
            holder.attention.setOnClickListener(mFavOnClickListener);
            holder.teamAName.setText(match.getTeam_A_name());
            holder.teamALogo.setImageURI(CommonUtils.toUri(match.team_A_logo + ""));
            holder.teamBName.setText(match.getTeam_B_name());
            holder.teamBLogo.setImageURI(CommonUtils.toUri(match.team_B_logo + ""));

            String status = match.getStatus();
            // Missing scores show as "0", so a live or finished match with no data reads as 0, the
            // score separator, then 0.
            String fs_a = "0";
            String fs_b = "0";
            if (!TextUtils.isEmpty(match.getFs_A())) {
                fs_a = match.getFs_A();
            }
            if (!TextUtils.isEmpty(match.getFs_B())) {
                fs_b = match.getFs_B();
            }
            String time = null;
            // Label is the competition name plus a round suffix. For example, gameweek "12"
            // appends di, then "12", then round; an empty gameweek or "0" adds no suffix.
            StringBuilder timeBuilder = new StringBuilder().append(match.getCompetition_name());
            if (!TextUtils.isEmpty(match.getGameweek()) && !match.getGameweek().equals("0")) {
                timeBuilder.append(context.getString(R.string.di)).append(match.getGameweek()).append(context.getString(R.string.round));
            }
            time = timeBuilder.toString();
            // Reset on every bind, because a recycled row may carry the Fixture icon or colour.
            holder.competitionName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.competitionName.setTextColor(context.getResources().getColor(R.color.lib_color_font4));
            
            // Live match: the elapsed minutes, the score, and either the live mark or the TV
            // channels.
            if (TextUtils.equals("Playing", status)) {
                String playingTime = match.getPlaying_time();

                if (!TextUtils.isEmpty(playingTime)) {
                    // For example, playing_time "67" shows as 67'.
                    holder.startTime.setText(playingTime + "'");
                    holder.startTime.setVisibility(View.VISIBLE);


                } else {
                    holder.startTime.setVisibility(View.GONE);
                }
                holder.competitionName.setText(time);
                holder.competitionName.setTextColor(context.getResources().getColor(R.color.lib_color_font2));
                holder.scoreText.setVisibility(View.VISIBLE);
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.title));
                holder.scoreText.setText(fs_a + context.getResources().getString(R.string.match_score_style) + fs_b);
                holder.attention.setVisibility(View.GONE);
                // The web live mark wins over the TV list. The TV list is shown with commas turned
                // into spaces, so "A,B" reads "A B".
                if (TextUtils.equals("true", match.getWebLivingFlag())) {
                    holder.liveMark.setVisibility(View.VISIBLE);
                    holder.matchEndText.setVisibility(View.GONE);
                } else {
                    holder.liveMark.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(match.getTVList())) {
                        holder.matchEndText.setVisibility(View.VISIBLE);
                        holder.matchEndText.setText(match.getTVList().replace(",", " "));
                    } else {
                        holder.matchEndText.setVisibility(View.GONE);
                    }
                }
                holder.videosText.setVisibility(View.GONE);

                holder.videosText.setVisibility(View.GONE);
                holder.attention.setVisibility(View.GONE);

            } else if (TextUtils.equals("Played", status)) {
                holder.startTime.setVisibility(View.GONE);
                holder.competitionName.setText(time);
                holder.competitionName.setTextColor(context.getResources().getColor(R.color.lib_color_font4));
                if (TextUtils.equals("true", match.getVideoFlag())) {
                    holder.liveMark.setVisibility(View.GONE);
                    holder.videosText.setVisibility(View.VISIBLE);
                    holder.matchEndText.setVisibility(View.GONE);
                } else {
                    holder.liveMark.setVisibility(View.GONE);
                    holder.videosText.setVisibility(View.GONE);
                    holder.matchEndText.setVisibility(View.VISIBLE);
                    holder.matchEndText.setText(context.getString(R.string.match_finished));
                }
                holder.scoreText.setVisibility(View.VISIBLE);
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.lib_color_font3));
                holder.scoreText.setText(fs_a + context.getResources().getString(R.string.match_score_style) + fs_b);
                holder.attention.setVisibility(View.GONE);

            } else if (TextUtils.equals("Fixture", status)) {
                String startTime = "";
                holder.startTime.setVisibility(View.GONE);
                try {
                    // The zone is set before each parse because the formatter instance is shared
                    // with setShowDatas.
                    utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date utcTime = utcFormater.parse(match.getStart_play());
                    long tempSilce = utcTime.getTime();
                    startTime = localFormater.format(tempSilce);
                    time = startTime + " " + time;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.competitionName.setTextColor(context.getResources().getColor(R.color.lib_color_font2));
                holder.competitionName.setText(time);
                if (TextUtils.equals("true", match.getWebLivingFlag())) {
                    // Puts the living icon at the right end of the label, 3 dp from the text.
                    holder.competitionName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.living), null);
                    holder.competitionName.setCompoundDrawablePadding(CommonUtils.dip2px(context, 3.0F));
                } else {
                    holder.competitionName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (!TextUtils.isEmpty(match.getTVList())) {
                    holder.liveMark.setVisibility(View.GONE);
                    holder.videosText.setVisibility(View.GONE);
                    holder.matchEndText.setVisibility(View.VISIBLE);
                    holder.matchEndText.setText(match.getTVList().replace(",", " "));
                } else {
                    holder.liveMark.setVisibility(View.GONE);
                    holder.videosText.setVisibility(View.GONE);
                    holder.matchEndText.setVisibility(View.GONE);
                }
                // The favourite state comes from BaseApplication by relate_id and drives the
                // selected look of the icon.
                if (BaseApplication.isFavourite(Long.valueOf(match.relate_id))) {
                    holder.attention.setSelected(true);
                } else {
                    holder.attention.setSelected(false);
                }
                holder.attention.setVisibility(View.VISIBLE);
                holder.scoreText.setVisibility(View.GONE);
                holder.liveMark.setVisibility(View.GONE);

            } else {

                holder.startTime.setVisibility(View.GONE);
                holder.competitionName.setText(time);
                holder.scoreText.setVisibility(View.VISIBLE);
                holder.scoreText.setTextColor(context.getResources().getColor(R.color.lib_color_font4));

                // If either score is missing, only the separator is shown, not "0" on each side.
                if (TextUtils.isEmpty(match.getFs_A()) || TextUtils.isEmpty(match.getFs_B())) {
                    holder.scoreText.setText(context.getResources().getString(R.string.match_score_style));
                } else {
                    holder.scoreText.setText(match.getFs_A() + context.getResources().getString(R.string.match_score_style) + match.getFs_B());
                }
                holder.attention.setVisibility(View.GONE);
                holder.liveMark.setVisibility(View.GONE);
                holder.liveMark.setVisibility(View.GONE);
                holder.videosText.setVisibility(View.GONE);
                holder.matchEndText.setVisibility(View.VISIBLE);
                holder.matchEndText.setText(TextUtils.equals("Cancelled", status) ? context.getString(R.string.match_canceled) : TextUtils.equals(
                        "Postponed", status) ? context.getString(R.string.match_postponed) : context.getString(R.string.match_suspended));
            }

        }
    }

    /**
     * Fills the holder for the program layout. teamAName, scoreText and videosText stay null, so
     * setChildDatas must not be used on this layout.
     */
    private void setupShowViews(View convertView, MatchViewHolder holder) {
        holder.itemView = convertView;
        holder.attention = (ImageView) convertView.findViewById(R.id.today_item_attention);
        holder.startTime = (TextView) convertView.findViewById(R.id.today_item_starttime);
        holder.matchEndText = (TextView) convertView.findViewById(R.id.today_item_match_end);
        holder.competitionName = (TextView) convertView.findViewById(R.id.today_item_competitionname);
        holder.teamBName = (TextView) convertView.findViewById(R.id.today_item_team_b);
        holder.teamALogo = (SimpleDraweeView) convertView.findViewById(R.id.team_a_ico);
        holder.teamBLogo = (SimpleDraweeView) convertView.findViewById(R.id.team_b_ico);
        holder.liveMark = (TextView) convertView.findViewById(R.id.live_mark);
        holder.showBackground = (SimpleDraweeView)convertView.findViewById(R.id.show_bg);
        holder.presentPlayedText = (TextView) convertView.findViewById(R.id.present_played);
        holder.liveLayout = (FrameLayout) convertView.findViewById(R.id.live);
        holder.centerLayout = (FrameLayout) convertView.findViewById(R.id.center);
        holder.presentPlayedLayout = (FrameLayout) convertView.findViewById(R.id.present_played_layout);
        holder.presentFixtureText = (TextView) convertView.findViewById(R.id.present_fixture);
    }

    /**
     * Binds a program row by the same status strings as setChildDatas. match must be non-null,
     * because this method has no empty-row path.
     */
    private void setShowDatas(MatchViewHolder holder, MatchEntity match, int position) {
        holder.startTime.setVisibility(View.GONE);
        holder.attention.setTag(position);
        holder.attention.setOnClickListener(mFavOnClickListener);

        //是否关注
        if (BaseApplication.isFavourite(Long.valueOf(match.relate_id))) {
            holder.attention.setSelected(true);
        } else {
            holder.attention.setSelected(false);
        }
        // The program logo goes into the team A icon slot, and the background image comes from
        // program_background.
        holder.teamALogo.setImageURI(CommonUtils.toUri(match.program_logo));
        holder.showBackground.setImageURI(CommonUtils.toUri(match.program_background));
        String status = match.getStatus();
        // The label starts as the program name; the Fixture branch may add a local start time in
        // front.
        String time = match.program_name;
        holder.competitionName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.competitionName.setTextColor(context.getResources().getColor(R.color.lib_color_font4));
        // Live program: the live layout and summary are shown and the centre block is hidden.
        if (TextUtils.equals("Playing", status)) {
            holder.liveLayout.setVisibility(View.VISIBLE);
            holder.centerLayout.setVisibility(View.GONE);
            holder.presentFixtureText.setVisibility(View.GONE);
            holder.presentPlayedLayout.setVisibility(View.VISIBLE);
            // An empty summary hides its text view rather than showing a blank line.
            if (TextUtils.isEmpty(match.program_summary)) {
                holder.presentPlayedText.setVisibility(View.GONE);
            } else {
                holder.presentPlayedText.setVisibility(View.VISIBLE);
                holder.presentPlayedText.setText(match.program_summary);
            }
            holder.competitionName.setTextColor(context.getResources().getColor(R.color.lib_color_font1));
            String playingTime = match.getPlaying_time();
            holder.competitionName.setText(time);
            if (TextUtils.equals("true", match.getWebLivingFlag())) {
                holder.liveMark.setVisibility(View.VISIBLE);
            } else {
                holder.liveMark.setVisibility(View.GONE);
            }
            holder.matchEndText.setVisibility(View.GONE);
            holder.attention.setVisibility(View.GONE);

        } else if (TextUtils.equals("Played", status)) {
            holder.centerLayout.setVisibility(View.GONE);
            holder.liveLayout.setVisibility(View.VISIBLE);
            holder.startTime.setVisibility(View.GONE);
            holder.presentFixtureText.setVisibility(View.GONE);
            holder.presentPlayedLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(match.program_summary)) {
                holder.presentPlayedText.setVisibility(View.GONE);
            } else {
                holder.presentPlayedText.setVisibility(View.VISIBLE);
                holder.presentPlayedText.setText(match.program_summary);
            }
            holder.competitionName.setText(time);
            if (TextUtils.equals("true", match.getVideoFlag())) {
                holder.liveMark.setVisibility(View.GONE);
                holder.matchEndText.setVisibility(View.GONE);
            } else {
                holder.liveMark.setVisibility(View.GONE);
                holder.matchEndText.setVisibility(View.VISIBLE);
                holder.matchEndText.setText(context.getString(R.string.match_finished));
            }
            holder.attention.setVisibility(View.GONE);

        } else if (TextUtils.equals("Fixture", status)) {
            holder.startTime.setVisibility(View.GONE);
            holder.liveLayout.setVisibility(View.VISIBLE);
            holder.centerLayout.setVisibility(View.VISIBLE);
            holder.presentPlayedText.setVisibility(View.GONE);
            holder.liveMark.setVisibility(View.GONE);
            holder.matchEndText.setVisibility(View.GONE);
            holder.presentPlayedLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(match.program_summary)) {
                holder.presentFixtureText.setVisibility(View.GONE);
            } else {
                holder.presentFixtureText.setVisibility(View.VISIBLE);
                holder.presentFixtureText.setText(match.program_summary);
            }
            String startTime = "";
            try {
                // Same UTC-to-local conversion as in setChildDatas, using the shared formatters.
                utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date utcTime = utcFormater.parse(match.getStart_play());
                long tempSilce = utcTime.getTime();
                startTime = localFormater.format(tempSilce);
                time = startTime + " " + time;
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.competitionName.setText(time);
            holder.competitionName.setTextColor(context.getResources().getColor(R.color.lib_color_font2));
            if (TextUtils.equals("true", match.getWebLivingFlag())) {
                holder.competitionName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.living), null);
                holder.competitionName.setCompoundDrawablePadding(CommonUtils.dip2px(context, 3.0F));
            } else {
                holder.competitionName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            //是否关注
            if (BaseApplication.isFavourite(Long.valueOf(match.relate_id))) {
                holder.attention.setSelected(true);
            } else {
                holder.attention.setSelected(false);
            }

            holder.attention.setVisibility(View.VISIBLE);

        } else {
            holder.liveLayout.setVisibility(View.VISIBLE);
            holder.centerLayout.setVisibility(View.GONE);
            holder.startTime.setVisibility(View.GONE);
            holder.competitionName.setText(time);
            holder.attention.setVisibility(View.GONE);
            holder.liveMark.setVisibility(View.GONE);
            holder.liveMark.setVisibility(View.GONE);
            holder.matchEndText.setVisibility(View.VISIBLE);
            holder.matchEndText.setText(TextUtils.equals("Cancelled", status) ? context.getString(R.string.match_canceled) : TextUtils.equals(
                    "Postponed", status) ? context.getString(R.string.match_postponed) : context.getString(R.string.match_suspended));
        }
    }
}
