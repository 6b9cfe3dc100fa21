/*
 * Shows the title strip above a live video for either a scheduled program or a two-team match,
 * driven by a MatchModel. After inflation fills the view fields, setupViews picks one of two
 * layouts: a program shows its name, while a match shows both teams' logos and names, and tapping
 * a team opens TeamInfoActivity. In either case an item that is not playing gets a countdown to
 * its UTC start time. updatePlayingViews later refreshes the minute and score of a match already
 * in progress, and the inner timer writes the remaining time each second, then switches the strip
 * to its playing state when it reaches zero.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.TeamInfoActivity;
import com.ralvador.lottery.model.MatchModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LiveVideoPlayingTitleView extends RelativeLayout {

    /**
     * Application context, used only for strings and resources, so the field does not hold on to
     * the activity that created the view.
     */
    private Context context;
    private TextView videoPlay;
    /**
     * Latest model passed to setupViews or updatePlayingViews; the team click handlers and the
     * timer read this field when they run, so they act on whichever model was set last.
     */
    private MatchModel match;
    /**
     * At most one countdown runs at a time: setupViews cancels the previous timer before creating
     * a new one, and detaching from the window cancels it too.
     */
    private MyCountDownTimer countDownTimer;
    /**
     * Kept so the listener can be attached whichever comes first, inflation or
     * setVideoPlayOnClickListener.
     */
    private View.OnClickListener onVideoPlayClickListener;
    private TextView mScoreATv;
    private TextView mScoreBTv;
    private TextView mScoreSymbolTv;
    private LiveVideoPlayingListener liveVideoPlayingListener;

    private SimpleDraweeView matchAIcon;
    private TextView matchBTitle;
    private LinearLayout matchALayout;
    private LinearLayout matchBLayout;
    private TextView matchATitle;
    private TextView programTitle;
    private TextView programDesc;
    private SimpleDraweeView matchBIcon;
    private LinearLayout mScoreLayout;
    private RelativeLayout matchLayout;

    public LiveVideoPlayingTitleView(Context context) {
        this(context, null);
    }

    public LiveVideoPlayingTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoPlayingTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All view fields are null until this runs, so setupViews and updatePlayingViews must only
        // be called after inflation has finished.
        videoPlay = (TextView) findViewById(R.id.video_play);

        mScoreATv = (TextView) findViewById(R.id.today_item_score_tv1);
        mScoreBTv = (TextView) findViewById(R.id.today_item_score_tv2);
        mScoreSymbolTv = (TextView) findViewById(R.id.today_item_score_tv);

        matchAIcon = (SimpleDraweeView) findViewById(R.id.match_a_icon);
        matchBTitle = (TextView) findViewById(R.id.match_b_title);
        matchALayout = (LinearLayout) findViewById(R.id.match_a_layout);
        matchBLayout = (LinearLayout) findViewById(R.id.match_b_layout);
        matchATitle = (TextView) findViewById(R.id.match_a_title);
        programTitle = (TextView) findViewById(R.id.program_title);
        mScoreLayout = (LinearLayout) findViewById(R.id.ll_match_score);
        programDesc = (TextView) findViewById(R.id.program_desc);
        matchBIcon = (SimpleDraweeView) findViewById(R.id.match_b_icon);
        matchLayout = (RelativeLayout) findViewById(R.id.match_layout);

        // Covers a listener that was set before inflation; setVideoPlayOnClickListener covers the
        // other order.
        if (onVideoPlayClickListener != null) {
            videoPlay.setOnClickListener(onVideoPlayClickListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from writing into the views once the strip is off screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A null model leaves the views as they were but still clears the stored match, so later team
     * taps do nothing and a running timer's onFinish returns early.
     */
    public void setupViews(MatchModel match) {
        this.match = match;

        if (this.match == null) {
            return;
        }

        // Exact, case-sensitive comparison; any other relate_type, including null, takes the match
        // branch.
        if ("program".equals(this.match.relate_type)) {
            matchLayout.setVisibility(View.GONE);
            programTitle.setVisibility(View.VISIBLE);
            programTitle.setText(this.match.program_name);
            if (("Playing").equalsIgnoreCase(this.match.getStatus())) {
                programDesc.setText(context.getString(R.string.video_playing));
            } else {
                // Cancelling first keeps an older timer from overwriting the description after the
                // model changes.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                try {
                    // The start time is text in this pattern, read as UTC, and its distance from
                    // the current clock is the countdown length. For example, a start 90 seconds
                    // ahead gives about 90000 ms, ticked once per second. A start already passed
                    // gives zero or less, and CountDownTimer then goes straight to onFinish. If
                    // parsing fails, no timer starts and the description keeps its old text.
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date startPlay = sdf.parse(this.match.getStart_play());
                    countDownTimer = new MyCountDownTimer(startPlay.getTime() - System.currentTimeMillis(), 1000);
                    countDownTimer.start();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            matchAIcon.setImageURI(Uri.parse(this.match.getTeam_A_logo()));
            matchATitle.setText(this.match.team_A_name);
            matchBIcon.setImageURI(Uri.parse(this.match.getTeam_B_logo()));
            matchBTitle.setText(this.match.team_B_name);
            // A team tap opens the team screen with the id passed as a string extra, and an id of
            // 0 is treated as no team and ignored. The activity is started from the view's own
            // context rather than the stored application context.
            matchALayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LiveVideoPlayingTitleView.this.match != null
                            && LiveVideoPlayingTitleView.this.match.getTeam_A_id() != 0) {
                        Intent intent = new Intent(getContext(), TeamInfoActivity.class);
                        intent.putExtra("teamId", Integer.toString(LiveVideoPlayingTitleView.this.match.getTeam_A_id()));
                        getContext().startActivity(intent);
                    }
                }
            });
            matchBLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LiveVideoPlayingTitleView.this.match != null
                            && LiveVideoPlayingTitleView.this.match.getTeam_B_id() != 0) {
                        Intent intent = new Intent(getContext(), TeamInfoActivity.class);
                        intent.putExtra("teamId", Integer.toString(LiveVideoPlayingTitleView.this.match.getTeam_B_id()));
                        getContext().startActivity(intent);
                    }
                }
            });
            if (("Playing").equalsIgnoreCase(this.match.getStatus())) {
                programDesc.setTextSize(12);
                // The minute fills the format argument of the string resource.
                programDesc.setText(context.getString(R.string.match_playing_status, this.match.minute));
                // Concatenating with "" turns each score into text for the TextView.
                mScoreATv.setText("" + this.match.fs_A);
                mScoreBTv.setText("" + this.match.fs_B);
                mScoreSymbolTv.setVisibility(View.VISIBLE);
                mScoreLayout.setVisibility(View.VISIBLE);
                mScoreATv.setVisibility(View.VISIBLE);
                mScoreBTv.setVisibility(View.VISIBLE);
                programTitle.setVisibility(GONE);
            } else {
                // While waiting, the title row shows a fixed caption and the description below it
                // carries the countdown.
                programTitle.setText(context.getString(R.string.time_until_match_begin));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                try {
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date startPlay = sdf.parse(this.match.getStart_play());
                    countDownTimer = new MyCountDownTimer(startPlay.getTime() - System.currentTimeMillis(), 1000);
                    countDownTimer.start();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The score stays hidden until the match starts.
                mScoreLayout.setVisibility(View.GONE);
                mScoreATv.setVisibility(View.GONE);
                mScoreBTv.setVisibility(View.GONE);
                mScoreSymbolTv.setVisibility(View.GONE);
                programTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the model before checking it, then returns without touching the views for a null
     * model, a status other than Playing, or a program. Unlike setupViews, it shows the minute
     * with a trailing apostrophe and colours the score and separator green.
     */
    public void updatePlayingViews(MatchModel model) {
        this.match = model;
        if (this.match == null || !"Playing".equalsIgnoreCase(model.status) || "program".equalsIgnoreCase(this.match.relate_type)) {
            return;
        }
        programDesc.setTextSize(12);
        programDesc.setText(this.match.minute + "'");
        mScoreATv.setText("" + this.match.fs_A);
        mScoreBTv.setText("" + this.match.fs_B);

        mScoreATv.setTextColor(context.getResources().getColor(R.color.lib_score_green));
        mScoreBTv.setTextColor(context.getResources().getColor(R.color.lib_score_green));
        mScoreSymbolTv.setTextColor(context.getResources().getColor(R.color.lib_score_green));

        mScoreATv.setVisibility(View.VISIBLE);
        mScoreBTv.setVisibility(View.VISIBLE);
        mScoreSymbolTv.setVisibility(View.VISIBLE);
        mScoreLayout.setVisibility(View.VISIBLE);
        programTitle.setVisibility(GONE);
    }

    /**
     * Can be called before or after inflation; the listener is stored and attached as soon as the
     * play button exists.
     */
    public void setVideoPlayOnClickListener(OnClickListener onClickListener) {
        this.onVideoPlayClickListener = onClickListener;
        if (videoPlay != null) {
            videoPlay.setOnClickListener(onVideoPlayClickListener);
        }
    }

    /**
     * An inner class, so the tick and finish steps write straight into the outer view's fields and
     * read its current match.
     */
    class MyCountDownTimer extends CountDownTimer {

        private StringBuilder time;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left are split into minutes and seconds. For example, 125400 ms gives
            // 125 s, shown as "02" plus the minute unit, then "05" plus the second unit. Under a
            // minute the minute part is left out, so 45000 ms shows "45" plus the second unit.
            long seconds = millisUntilFinished / 1000;
            time = new StringBuilder();

            long min = seconds / 60;
            long second = seconds % 60;
            if (min != 0) {
                // Values below 10 get a leading zero; minutes of 10 or more are written unpadded,
                // at any length.
                if (min >= 10) {
                    time.append(min);
                } else {
                    time.append("0" + min);
                }
                time.append(context.getString(R.string.unit_minute));
            }
            if (second >= 10) {
                time.append(second);
            } else {
                time.append("0" + second);
            }

            time.append(context.getString(R.string.unit_second));
            programDesc.setText(time.toString());

        }

        @Override
        public void onFinish() {
            // Reads match at finish time, so a model cleared since the timer started ends here.
            if (match == null) {
                return;
            }
            if ("program".equals(match.relate_type)) {
                // For a program only the playing text remains; the title and all score views are
                // hidden.
                programDesc.setText(R.string.video_playing);

                mScoreLayout.setVisibility(View.GONE);
                mScoreATv.setVisibility(View.GONE);
                mScoreBTv.setVisibility(View.GONE);
                mScoreSymbolTv.setVisibility(View.INVISIBLE);
                programTitle.setVisibility(View.GONE);
            } else {
                // A match that has just started shows minute 0 and a 0–0 score until
                // updatePlayingViews brings real values. Only this branch tells the listener that
                // playing has begun.
                programDesc.setText(context.getString(R.string.match_playing_status, "0"));
                mScoreATv.setText("0");
                mScoreBTv.setText("0");

                mScoreSymbolTv.setVisibility(View.VISIBLE);
                mScoreLayout.setVisibility(View.VISIBLE);
                mScoreATv.setVisibility(View.VISIBLE);
                mScoreBTv.setVisibility(View.VISIBLE);
                programTitle.setVisibility(GONE);
                if (liveVideoPlayingListener != null) {
                    liveVideoPlayingListener.onPlaying();
                }
            }
        }
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null stops the notification.
     */
    public void setListener(LiveVideoPlayingListener listener) {
        this.liveVideoPlayingListener = listener;
    }

    /**
     * Called from the timer's finish step for matches, never for programs.
     */
    public interface LiveVideoPlayingListener {
        void onPlaying();
    }
}
