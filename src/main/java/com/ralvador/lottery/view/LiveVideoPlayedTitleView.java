/*
 * Fills the top header of the live page from a MatchModel in one of two modes, chosen by
 * setupViews. When relate_type is "program" it shows a program card; otherwise it shows a match
 * card with teams, logos, score and start time. Child views are looked up in onFinishInflate, so
 * setupViews and the visibility setters must run after inflation. For a program fixture starting
 * within an hour, a one-second MyCountDownTimer writes the countdown into the middle text and,
 * when it finishes, switches the card to the playing style. The timer is held in countDownTimer
 * and cancelled when it is replaced and when the view is detached.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.TeamInfoActivity;
import com.ralvador.lottery.model.MatchModel;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 直播本体页面的title,包含(顶部)
 */
public class LiveVideoPlayedTitleView extends RelativeLayout {

    TextView starttimeTextView;

    //播放直播的View
    private TextView mPlayMatchTv;

    private TextView mMatchStatus;

    TextView scoreATextView;
    TextView scoreTextView;
    TextView scoreBTextView;

    SimpleDraweeView teamAIconImageView;
    TextView teamATextView;
    LinearLayout teamALayout;

    SimpleDraweeView teamBIconImageView;
    TextView teamBTextView;
    LinearLayout teamBLayout;

    SimpleDraweeView showIconImageView;
    TextView mProGramBottomTv;
    TextView mProGramPlayBottomTv;
    TextView mProgramMiddleTv;
    TextView mProgramTopTv;
    RelativeLayout mLayoutProgram;

    LinearLayout mScoreLayout;

    TextView mProgramVideoPlay;

    RelativeLayout matchInfoLayout;

    private long matchId;

    private MatchModel match;
    private int mType;

    /**
     * setupView sets this formatter to UTC before parsing, so start_play strings are read as UTC
     * instants.
     */
    private final SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Formats instants in the device's default time zone as MM-dd and HH:mm separated by two
     * spaces; setupView relies on that space when it keeps only the date part.
     */
    private final SimpleDateFormat localFormater = new SimpleDateFormat("MM-dd  HH:mm", Locale.getDefault());

    /**
     * 添加视频点击事件
     */
    private View.OnClickListener onVideoPlayClickListener;
    /**
     * Stored so that a listener given before inflation is still attached to mProgramVideoPlay in
     * onFinishInflate.
     */
    private View.OnClickListener mVideoBtnOnClickListener;

    private Context context;

    public LiveVideoPlayedTitleView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        // Resources and strings used by this view and its timer are read through the application
        // context.
        this.context = context.getApplicationContext();
    }

    public LiveVideoPlayedTitleView(Context context) {
        this(context, null);
    }

    public LiveVideoPlayedTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 用于初始化自定义view
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        starttimeTextView = (TextView) findViewById(R.id.today_item_starttime);

        mPlayMatchTv = (TextView) findViewById(R.id.tv_watching_live);

        mMatchStatus = (TextView) findViewById(R.id.tv_match_status);

        scoreATextView = (TextView) findViewById(R.id.today_item_score_tv1);
        scoreTextView = (TextView) findViewById(R.id.today_item_score_tv);
        scoreBTextView = (TextView) findViewById(R.id.today_item_score_tv2);

        mProgramVideoPlay = (TextView)findViewById(R.id.tv_program_bottom_play);
        teamAIconImageView = (SimpleDraweeView) findViewById(R.id.team_a_ico);
        teamATextView = (TextView) findViewById(R.id.today_item_team_a);
        teamALayout = (LinearLayout) findViewById(R.id.team_a_layout);
        teamBIconImageView = (SimpleDraweeView) findViewById(R.id.team_b_ico);
        teamBTextView = (TextView) findViewById(R.id.today_item_team_b);
        teamBLayout = (LinearLayout) findViewById(R.id.team_b_layout);
        showIconImageView = (SimpleDraweeView)findViewById(R.id.show_icon);

        matchInfoLayout = (RelativeLayout) findViewById(R.id.matchInfo);

        mLayoutProgram = (RelativeLayout)findViewById(R.id.layout_program);
        mScoreLayout = (LinearLayout) findViewById(R.id.ll_match_score);

        // Attaches any listener given before inflation; setVideoButtonOnClickListener handles the
        // case where the listener arrives later.
        mProgramVideoPlay.setOnClickListener(mVideoBtnOnClickListener);
    }

    /**
     * 初始化节目单的View
     */
    public void initProgramView(){
        // Program mode makes matchInfo INVISIBLE rather than GONE, so that block still takes up
        // its space in the layout.
        mLayoutProgram.setVisibility(View.VISIBLE);
        matchInfoLayout.setVisibility(View.INVISIBLE);
        // Same view as mProgramVideoPlay, since both are found by tv_program_bottom_play.
        mProGramPlayBottomTv = (TextView)findViewById(R.id.tv_program_bottom_play);
        mProGramBottomTv = (TextView)findViewById(R.id.tv_program_bottom);
        mProgramMiddleTv = (TextView)findViewById(R.id.tv_program_middle);
        mProgramTopTv = (TextView)findViewById(R.id.tv_program_top);
    }

    public void setType(int type){
        this.mType = type;
        // Type 3 removes the match info block from the layout entirely; any other value only
        // stores the type.
        if (mType == 3){
            matchInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 添加视频点击事件
     * @param listener
     */
    public void setVideoButtonOnClickListener(View.OnClickListener listener){
        this.mVideoBtnOnClickListener = listener;
        if(mProgramVideoPlay != null){
            mProgramVideoPlay.setOnClickListener(this.mVideoBtnOnClickListener);
        }
    }

    /**
     * 处理节目单的数据
     * @param match
     */
    private void setProgramData(MatchModel match){
        this.match = match;

        // program_logo is joined with an empty string, so a null logo turns into the text "null"
        // rather than a null argument.
        Uri uri = CommonUtils.toUri(this.match.program_logo + "");
        showIconImageView.setImageURI(uri);

        //判断是否可以直播
        if (match.status.equals("Played")){
            //给直播框加上直播回顾
            mProgramTopTv.setTextSize(17);
            mProgramMiddleTv.setTextSize(10);
            mProGramBottomTv.setTextSize(12);

            mProgramTopTv.setText(this.match.program_name);
            mProgramMiddleTv.setText(this.match.program_summary);
            mProGramBottomTv.setText(context.getResources().getString(R.string.match_finished));

        }else if (match.status.equals("Fixture")){

            //1个小时之前直播
            try {
                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = utcFormat.parse(this.match.getStart_play());
                // The countdown style is used when the start is at most one hour away, and that
                // includes starts already in the past, where the difference is zero or negative.
                if((date.getTime() - System.currentTimeMillis()) <= 60 * 60 * 1000){

                    mProgramTopTv.setTextSize(17);
                    mProgramMiddleTv.setTextSize(12);

                    //直播时间心跳
                    mProGramBottomTv.setVisibility(GONE);


                    mProgramTopTv.setText(this.match.program_name);


                    mProgramTopTv.setTextColor(context.getResources().getColor(R.color.white));
                    mProgramMiddleTv.setTextColor(context.getResources().getColor(R.color.lib_score_green));

                    // Any earlier timer is cancelled first, so two timers never write into
                    // mProgramMiddleTv at the same time.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // The remaining milliseconds drive the timer. A non-positive value makes
                    // CountDownTimer finish at once, so onFinish switches straight to the playing
                    // style.
                    countDownTimer = new MyCountDownTimer((date.getTime() - System.currentTimeMillis()),1000);
                    countDownTimer.start();

                    mProGramPlayBottomTv.setVisibility(INVISIBLE);

                }else {

                    mProgramTopTv.setTextSize(14);
                    mProgramMiddleTv.setTextSize(17);
                    mProGramBottomTv.setTextSize(10);
                    //把时间转成本地时间
                    String dateStr = match.start_play;
                    // If this conversion fails, dateStr keeps the raw start_play string.
                    try {
                        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long start_time = utcFormat.parse(this.match.getStart_play()).getTime();
                        dateStr = localFormater.format(start_time);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mProgramTopTv.setText(dateStr);
                    mProgramMiddleTv.setText(this.match.program_name);
                    mProGramBottomTv.setText(this.match.program_summary);

                    mProGramBottomTv.setVisibility(View.VISIBLE);
                    mProGramPlayBottomTv.setVisibility(INVISIBLE);

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }else if (match.status.equals("Playing")){
            //直接显示中间的比赛情况
            mProgramTopTv.setTextSize(16);
            mProgramMiddleTv.setTextSize(10);
            mProgramTopTv.setTextColor(context.getResources().getColor(R.color.lib_score_green));
            mProgramTopTv.setText(context.getResources().getString(R.string.program_playing)+this.match.program_name);
            mProgramMiddleTv.setText(this.match.program_summary);

            // webLivingFlag decides whether the play button shows; the bottom text is hidden in
            // both cases.
            if (this.match.webLivingFlag) {
                mProGramPlayBottomTv.setVisibility(View.VISIBLE);
                mProGramBottomTv.setVisibility(View.GONE);
            }else {
                mProGramPlayBottomTv.setVisibility(INVISIBLE);
                mProGramBottomTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the same playing style as the Playing branch of setProgramData, but always shows the
     * play button whatever webLivingFlag holds. MyCountDownTimer.onFinish calls it when a
     * countdown ends.
     */
    private void setPlayingCommonCode() {
        mProGramPlayBottomTv.setVisibility(View.VISIBLE);
        mProGramBottomTv.setVisibility(View.GONE);
        mProgramTopTv.setTextSize(16);
        mProgramMiddleTv.setTextSize(10);
        mProgramTopTv.setTextColor(context.getResources().getColor(R.color.lib_score_green));
        mProgramTopTv.setText(context.getResources().getString(R.string.program_playing)+ match.program_name);
        mProgramMiddleTv.setText(match.program_summary);
    }

    /**
     * 设置节目单还是比赛
     * @param match
     */
    public void setupViews(MatchModel match){
        this.match = match;
        // relate_type "program" selects the program card; any other value, including null, shows
        // the match card.
        if ("program".equals(this.match.relate_type)){
            //直播的是节目单
            initProgramView();
            setProgramData(match);
        }else {
            //比赛信息
            setupView(match);
        }
    }

    public void setupFavouriteButton(long id) {
        this.matchId = id;
    }

    private MyCountDownTimer countDownTimer;
    /**
     * 设置比赛信息
     */
    private void setupView(MatchModel match) {
        this.match = match;
        // Scores are shown for Played or Playing, or for any status once either score is non-zero.
        // For example, a Postponed match at 1-0 still shows 1 - 0.
        if ("Played".equalsIgnoreCase(this.match.status) || "Playing".equalsIgnoreCase(this.match.status) || (this.match.fs_A != 0 || this.match.fs_B != 0)) {
            scoreATextView.setText(String.valueOf(this.match.getFs_A()));
            scoreBTextView.setText(String.valueOf(this.match.getFs_B()));
            scoreTextView.setVisibility(View.VISIBLE);
            scoreATextView.setVisibility(View.VISIBLE);
            scoreBTextView.setVisibility(View.VISIBLE);
            scoreTextView.setText("  -  ");
            // Only an exact "Played" shows the status text and hides the watch button. Other score
            // cases hide the status here, although the Playing branch below shows it again with
            // NoZhiboSource.
            if("Played".equals(this.match.status)){
                mMatchStatus.setVisibility(View.VISIBLE);
                mPlayMatchTv.setVisibility(View.INVISIBLE);
            }else {
                mMatchStatus.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without scores, only Fixture sets "VS"; any other status keeps whatever the center
            // text already held.
            if ("Fixture".equals(this.match.status)) {
                scoreTextView.setText("VS");
            }
            scoreTextView.setVisibility(View.VISIBLE);

            scoreATextView.setVisibility(View.INVISIBLE);
            scoreBTextView.setVisibility(View.INVISIBLE);
        }
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A live match with a start time shows the elapsed minute in green instead of a date, and
        // its status text carries NoZhiboSource.
        if ("Playing".equalsIgnoreCase(this.match.getStatus()) && !TextUtils.isEmpty(this.match.start_play)) {
            if(this.match.minute == 0 && (this.match.minute + "").equals("")){
                starttimeTextView.setText("");
            }else {
                starttimeTextView.setText(this.match.minute + " '");
            }
            starttimeTextView.setTextSize(14);
            starttimeTextView.setTextColor(getResources().getColor(R.color.lib_score_green));
            scoreATextView.setTextColor(getResources().getColor(R.color.lib_score_green));
            scoreBTextView.setTextColor(getResources().getColor(R.color.lib_score_green));
            scoreTextView.setTextColor(getResources().getColor(R.color.lib_score_green));
            mMatchStatus.setText(this.match.getNoZhiboSource());
            mMatchStatus.setVisibility(View.VISIBLE);
        } else {
            try {
                // An empty start time reaches parse as an empty string, which throws
                // ParseException; the catch then leaves starttimeTextView unchanged.
                String start_time = TextUtils.isEmpty(this.match.getStart_play()) ? "" : this.match.getStart_play();
                long date = utcFormater.parse(start_time).getTime();
                String dateStr = localFormater.format(date);
                starttimeTextView.setTextSize(12);
                // With no competition name, the bare local date and time are shown.
                if (!TextUtils.isEmpty(this.match.competition_name)) {
                    // Finished matches drop the time: the MM-dd  HH:mm text is split on spaces and
                    // only the MM-dd part is kept, then two spaces and the competition name are
                    // appended.
                    if("Played".equalsIgnoreCase(this.match.getStatus())){
                        if (!TextUtils.isEmpty(dateStr)){
                            String[] strs = dateStr.split(" ");
                            if (strs != null && strs.length > 0){
                                dateStr = strs[0];
                            }
                        }
                        dateStr = dateStr + "  " + this.match.getCompetition_name();
                    }else if("Cancelled".equals(this.match.status) || "Postponed".equals(this.match.status) || "Suspended".equals(this.match.status)){
                        if("Cancelled".equals(this.match.status)) dateStr = getContext().getString(R.string.match_canceled);
                        else dateStr = ("Postponed".equals(this.match.status) ? getContext().getString(R.string.match_postponed) : getContext().getString(R.string.match_suspended)) + "" + this.match.competition_name;
                    }else{
                        dateStr = dateStr + "  " + this.match.getCompetition_name();
                    }
                }
                starttimeTextView.setText(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        teamATextView.setText(this.match.getTeam_A_name());
        teamBTextView.setText(this.match.getTeam_B_name());
        teamAIconImageView.setImageURI(CommonUtils.toUri(this.match.getTeam_A_logo()));
        teamBIconImageView.setImageURI(CommonUtils.toUri(this.match.getTeam_B_logo()));
        // Tapping a team opens TeamInfoActivity with that team's id as a string; a missing match
        // or an id of 0 does nothing. The listener reads the match field when tapped, so it
        // follows later setupViews calls.
        teamALayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveVideoPlayedTitleView.this.match == null || LiveVideoPlayedTitleView.this.match.getTeam_A_id() == 0)
                    return;
                Intent intent = new Intent(getContext(), TeamInfoActivity.class);
                intent.putExtra("teamId", Integer.toString(LiveVideoPlayedTitleView.this.match.getTeam_A_id()));
                getContext().startActivity(intent);
            }
        });
        teamBLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveVideoPlayedTitleView.this.match == null || LiveVideoPlayedTitleView.this.match.getTeam_B_id() == 0)
                    return;
                Intent intent = new Intent(getContext(), TeamInfoActivity.class);
                intent.putExtra("teamId", Integer.toString(LiveVideoPlayedTitleView.this.match.getTeam_B_id()));
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * 设置显示直播的按钮
     * @param show
     */
    public void setLiveingBtnVisiable(boolean show){
        if (show){
            mProgramVideoPlay.setVisibility(VISIBLE);
        }else{
            mProgramVideoPlay.setVisibility(GONE);
        }
    }

    /**
     * 只有比赛的时候显示这个按钮
     * @param show
     */
    public void setLiveingBtnVisiable4Match(boolean show){
        if (show){
            mPlayMatchTv.setVisibility(VISIBLE);
        }else{
            mPlayMatchTv.setVisibility(GONE);
        }
    }

    class MyCountDownTimer extends CountDownTimer{
        private StringBuilder time;


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 125000 ms remaining gives 125 s, which is 2 min and 5 s, shown as 02, the
            // minute unit, 05 and the second unit. Under one minute the minute part is left out.
            long allTime = millisUntilFinished / 1000;
            time = new StringBuilder();
            long min = allTime / 60 ;
            long sed = allTime % 60;
            if(min != 0) {
                if (min >= 10) time.append(min);
                else time.append("0" + min);
                time.append(context.getString(R.string.unit_minute) );
            }
            if(sed >= 10) time.append(sed);
            else time.append("0" + sed);
            time.append(context.getString(R.string.unit_second));
            mProgramMiddleTv.setText(context.getString(R.string.time_until_match_begin) + time.toString());
        }

        @Override
        public void onFinish() {

            // Only program headers switch to the playing style when the countdown ends; a match
            // header keeps its display.
            if("program".equals(match.relate_type)){
                setPlayingCommonCode();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer once the view leaves the window, so it no longer updates text views that
        // are off screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setScoreLayoutMargin(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mScoreLayout.getLayoutParams();
        // Sets an 18 dp bottom margin on the score row, converted to pixels for the current
        // screen.
        params.bottomMargin = CommonUtils.dip2px(context, 18);
        mScoreLayout.setLayoutParams(params);
    }

    public void setVideoPlayOnClickListener(View.OnClickListener onVideoPlayClickListener){
        this.onVideoPlayClickListener = onVideoPlayClickListener;
        // mPlayMatchTv is not wired up in onFinishInflate, so a listener given before inflation is
        // only stored; this method has to be called after inflation for the click to work.
        if(mPlayMatchTv != null){
            mPlayMatchTv.setOnClickListener(this.onVideoPlayClickListener);
        }
    }
}
