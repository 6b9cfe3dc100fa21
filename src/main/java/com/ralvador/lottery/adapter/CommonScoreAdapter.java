/*
 * Turns a list of match score models into RecyclerView rows, each showing kickoff time,
 * competition tag, favourite star, live icon, both teams with rank and name, two rows of odds, the
 * score and card counts. Positions past the list and view types other than the match row go to
 * LoadMoreRecyclerViewAdapter. onBindViewHolder passes each model to setScoreData, which fills the
 * fixed fields and then branches on the status text, calling four helpers with a show flag that
 * decides what each row displays. Two click listeners, one for the favourite toggle and one that
 * opens match details, share the subscribing flag and first check it.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWChannel;
import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.TournamentDetailActivity;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.MatchEntity;
import com.ralvador.lottery.model.FavModel;
import com.ralvador.lottery.model.ScoreDetailModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.BlinkScoreTimeView;
import com.ralvador.lottery.view.MyColorTextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Positions this class does not handle go back to the superclass. A null result from getItem, for
 * any position at or past the list size, is the signal that hands a position to super.
 */
public class CommonScoreAdapter extends LoadMoreRecyclerViewAdapter {

    /**
     * Compared with each model's item_type. Only this value gets the match row layout and
     * ViewHolder.
     */
    private static final int TYPE_MATCH_SCORE_PLAYING = 0;

    /**
     * Held by reference, not copied. bindData swaps it without notifying the RecyclerView, so the
     * caller must trigger a refresh afterwards.
     */
    private List<ScoreDetailModel> mScoreList;
    private Context context;
    private static final String TAG = "CommonScoreAdapter";
    /**
     * Both listeners read this flag. While it is true, every click shows the "requsting" toast and
     * does nothing else.
     */
    private AtomicBoolean subscribing = new AtomicBoolean(false);
    /**
     * The list must not be null, because getCount calls isEmpty on it directly.
     */
    public CommonScoreAdapter(Context context, List<ScoreDetailModel> models) {
        super(context);
        this.context = context;
        mScoreList = models;
    }

    /**
     * Replaces the backing list only. Visible rows keep their old content until the caller asks
     * for a rebind.
     */
    public void bindData(List<ScoreDetailModel> models) {
        mScoreList = models;
    }

    /**
     * Real rows take their type from the model. For example, with 10 models, position 10 gets null
     * from getItem and falls back to the superclass type.
     */
    @Override
    public int getItemViewType(int position) {
        ScoreDetailModel model = getItem(position);
        return model == null? super.getItemViewType(position): model.item_type;
    }

    /**
     * Returns 0 for an empty list and the list size otherwise. Any extra rows the superclass adds
     * are not counted here.
     */
    @Override
    public int getCount() {
        return mScoreList.isEmpty() ? 0 : mScoreList.size();
    }

    /**
     * Only the upper bound is checked. A negative position still reaches List.get and throws
     * IndexOutOfBoundsException.
     */
    public ScoreDetailModel getItem(int position) {
        return position >= mScoreList.size() ? null : mScoreList.get(position);
    }

    /**
     * Builds a match row only for TYPE_MATCH_SCORE_PLAYING and leaves every other type to the
     * superclass.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case TYPE_MATCH_SCORE_PLAYING:
                // Inflating with a null root means the layout_ attributes on the row's root
                // element are not applied when it is inflated.
                view = LayoutInflater.from(context).inflate(R.layout.item_tournament_match_score_layout, null);
                viewHolder = new ViewHolder(view);
                // The holder is also stored as the view's tag, so code that has only the View can
                // get the holder back.
                view.setTag(viewHolder);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return viewHolder;
    }

    /**
     * A null model marks a position the superclass owns. The cast in the switch depends on
     * onCreateViewHolder having made a ViewHolder for type 0.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScoreDetailModel model = getItem(position);
        if (model == null) {
            super.onBindViewHolder(holder, position);
            return;
        }

        switch (getItemViewType(position)) {
            case TYPE_MATCH_SCORE_PLAYING:
                setScoreData((ViewHolder) holder, model);
                break;
        }


    }


    /**
     * Fills a match row in a fixed order: header and favourite state, live icon, team names and
     * ranks, odds, then the status-specific score area, and last the whole-row click handler. Each
     * status branch sets the visibility of the time, score, half-time, extra-time and card views,
     * so a recycled row does not keep another match's layout.
     */
    private void setScoreData(ViewHolder viewHolder, ScoreDetailModel detailModel) {
        if (detailModel != null) {
            if (TextUtils.isEmpty(detailModel.start_play)) {
                viewHolder.mMatchTimeTv.setText("");
            } else {
                // The raw start_play text is formatted by CommonUtils.formatMatchTime before it is
                // shown.
                viewHolder.mMatchTimeTv.setText(CommonUtils.formatMatchTime(detailModel.start_play));
            }
            if (detailModel.competition != null && !TextUtils.isEmpty(detailModel.competition.short_name)) {
                viewHolder.mMatchNameTv.setText(detailModel.competition.short_name);
            } else {
                viewHolder.mMatchNameTv.setText("");
            }

            // The competition colour is applied as a tag style through CommonUtils.applyTagStyle.
            // It needs a non-null competition and a non-empty colour.
            if (detailModel.competition != null && !TextUtils.isEmpty(detailModel.competition.color)) {
                CommonUtils.applyTagStyle(context, viewHolder.mMatchNameTv, detailModel.competition.color);
            } else {
                viewHolder.mMatchNameTv.setText("");
            }

            // A non-empty match_id must be numeric. Long.parseLong here is not inside a try,
            // unlike the parsing in the click listeners.
            if (!TextUtils.isEmpty(detailModel.match_id) && BaseApplication.isFavourite(Long.parseLong(detailModel.match_id))) {
                viewHolder.mCollectIv.setSelected(true);
            } else {
                viewHolder.mCollectIv.setSelected(false);
            }
            // A new listener is created on every bind, so a recycled row always acts on the model
            // it currently shows.
            viewHolder.mCollectLayout.setOnClickListener(new FavouriteClickListener(detailModel));

            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between live and non-live rows.
            if (detailModel.isLiving) {
                viewHolder.mLivingIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLivingIv.setVisibility(View.INVISIBLE);
            }

            // When team_A is null, the rank and name views for team A are not touched on this
            // bind.
            if (detailModel.team_A != null) {
                if (!TextUtils.isEmpty(detailModel.team_A.rank)) {
                    // A rank is shown in brackets, for example rank "3" becomes "[3]".
                    viewHolder.mTeamARankingTv.setText("[" + detailModel.team_A.rank + "]");
                } else {
                    viewHolder.mTeamARankingTv.setText("");
                }

                if (TextUtils.isEmpty(detailModel.team_A.name)) {
                    viewHolder.mTeamANameTv.setText("");
                } else if (detailModel.team_A.name.length() > 5) {
                    viewHolder.mTeamANameTv.setText(detailModel.team_A.name.substring(0, 5) + "..");
                } else {
                    viewHolder.mTeamANameTv.setText(detailModel.team_A.name);
                }
            }

            if (detailModel.team_B != null) {
                if (!TextUtils.isEmpty(detailModel.team_B.rank)) {
                    viewHolder.mTeamBRankingTv.setText("[" + detailModel.team_B.rank + "]");
                } else {
                    viewHolder.mTeamBRankingTv.setText("");
                }

                if (TextUtils.isEmpty(detailModel.team_B.name)) {
                    viewHolder.mTeamBNameTv.setText("");
                } else if (detailModel.team_B.name.length() > 6) {
                    viewHolder.mTeamBNameTv.setText(detailModel.team_B.name.substring(0, 6) + "..");
                } else {
                    viewHolder.mTeamBNameTv.setText(detailModel.team_B.name);
                }
            }

            // The three asia values fill the views named for team A, in home, draw, away order,
            // each passed through CommonUtils.formatNumber. A missing asia block blanks all three.
            if (detailModel.asia != null) {
                viewHolder.mTeamAOdds1Tv.setText(CommonUtils.formatNumber(detailModel.asia.home));
                viewHolder.mTeamAOdds2Tv.setText(CommonUtils.formatNumber(detailModel.asia.draw));
                viewHolder.mTeamAOdds3Tv.setText(CommonUtils.formatNumber(detailModel.asia.away));
            } else {
                viewHolder.mTeamAOdds1Tv.setText("");
                viewHolder.mTeamAOdds2Tv.setText("");
                viewHolder.mTeamAOdds3Tv.setText("");
            }

            // The euro values fill the three views named for team B in the same home, draw, away
            // order.
            if (detailModel.euro != null) {
                viewHolder.mTeamBOdds1Tv.setText(CommonUtils.formatNumber(detailModel.euro.home));
                viewHolder.mTeamBOdds2Tv.setText(CommonUtils.formatNumber(detailModel.euro.draw));
                viewHolder.mTeamBOdds3Tv.setText(CommonUtils.formatNumber(detailModel.euro.away));
            } else {
                viewHolder.mTeamBOdds1Tv.setText("");
                viewHolder.mTeamBOdds2Tv.setText("");
                viewHolder.mTeamBOdds3Tv.setText("");
            }



            // status must not be null, since equals is called on it. Fixture sets the score view
            // directly to grey "VS" at size 14, where a shown score uses 16. It still passes true
            // to setOvertimeGreenPoint, so an extra-time or penalty line appears if such data is
            // present.
            if (detailModel.status.equals("Fixture")) {
                viewHolder.mScoreTimeView.setVisibility(View.INVISIBLE);

                viewHolder.mScoreValueTv.setVisibility(View.VISIBLE);
                viewHolder.mScoreValueTv.setText("VS");
                viewHolder.mScoreValueTv.setTextColor(context.getResources().getColor(R.color.lib_score_gray));
                viewHolder.mScoreValueTv.setTextSize(14);

                setHalfMatchScoreCommonCode(false, viewHolder, detailModel);
                setOvertimeGreenPoint(true, viewHolder, detailModel);
                setCardData(false, viewHolder, detailModel);

            } else if (detailModel.status.equals("Playing")) {
                viewHolder.mScoreTimeView.setVisibility(View.VISIBLE);
                // The time view shows playing_time in green. Playing is the only status that
                // passes true as setText's second argument.
                viewHolder.mScoreTimeView.setText(TextUtils.isEmpty(detailModel.playing_time)? "": detailModel.playing_time, true);
                viewHolder.mScoreTimeView.setTextColor(context.getResources().getColor(R.color.lib_score_green));

                // A live match enables the score, half-time score and cards, and hides the
                // extra-time line.
                setMatchScoreCommonCode(true, viewHolder, detailModel);
                setHalfMatchScoreCommonCode(true, viewHolder, detailModel);
                setOvertimeGreenPoint(false, viewHolder, detailModel);
                setCardData(true, viewHolder, detailModel);

            } else if (detailModel.status.equals("Played")) {

                // A finished match shows the "played" label in lib_color_font1, with false as the
                // second argument like every other non-live status.
                viewHolder.mScoreTimeView.setVisibility(View.VISIBLE);
                viewHolder.mScoreTimeView.setText(context.getResources().getString(R.string.lib_lottery_match_played), false);
                viewHolder.mScoreTimeView.setTextColor(context.getResources().getColor(R.color.lib_color_font1));

                setMatchScoreCommonCode(true, viewHolder, detailModel);
                // The recolour must come after setMatchScoreCommonCode, because that helper sets
                // the score green. Called the other way round, the final score would stay green.
                viewHolder.mScoreValueTv.setTextColor(context.getResources().getColor(R.color.lib_color_font1));

                setHalfMatchScoreCommonCode(true, viewHolder, detailModel);
                // Played is the one status with a score that also enables the extra-time and
                // penalty line.
                setOvertimeGreenPoint(true, viewHolder, detailModel);
                setCardData(true, viewHolder, detailModel);

            } else if (detailModel.status.equals("Postponed")) {

                viewHolder.mScoreTimeView.setVisibility(View.VISIBLE);
                viewHolder.mScoreTimeView.setText(context.getResources().getString(R.string.lib_lottery_match_delay), false);
                viewHolder.mScoreTimeView.setTextColor(context.getResources().getColor(R.color.lib_color_font1));

                // Postponed passes false to every helper. The score area shows grey "VS" and the
                // half-time, extra-time and card views are hidden.
                setMatchScoreCommonCode(false, viewHolder, detailModel);
                setHalfMatchScoreCommonCode(false, viewHolder, detailModel);
                setOvertimeGreenPoint(false, viewHolder, detailModel);
                setCardData(false, viewHolder, detailModel);

            } else if (detailModel.status.equals("Cancelled")) {

                viewHolder.mScoreTimeView.setVisibility(View.VISIBLE);
                viewHolder.mScoreTimeView.setText(context.getResources().getString(R.string.lib_lottery_match_cancel), false);
                viewHolder.mScoreTimeView.setTextColor(context.getResources().getColor(R.color.lib_color_font1));

                // Cancelled still shows any recorded score, half-time score and cards, recoloured
                // to lib_color_font1 as for Played, but no extra-time line.
                setMatchScoreCommonCode(true, viewHolder, detailModel);
                viewHolder.mScoreValueTv.setTextColor(context.getResources().getColor(R.color.lib_color_font1));

                setHalfMatchScoreCommonCode(true, viewHolder, detailModel);
                setOvertimeGreenPoint(false, viewHolder, detailModel);
                setCardData(true, viewHolder, detailModel);

            } else if (detailModel.status.equals("Suspended")) {

                viewHolder.mScoreTimeView.setVisibility(View.VISIBLE);
                viewHolder.mScoreTimeView.setText(context.getResources().getString(R.string.lib_lottery_match_stop), false);
                viewHolder.mScoreTimeView.setTextColor(context.getResources().getColor(R.color.lib_color_font1));

                // Suspended matches get the same treatment as Cancelled, with the "stop" label in
                // the time view.
                setMatchScoreCommonCode(true, viewHolder, detailModel);
                viewHolder.mScoreValueTv.setTextColor(context.getResources().getColor(R.color.lib_color_font1));

                setHalfMatchScoreCommonCode(true, viewHolder, detailModel);
                setOvertimeGreenPoint(false, viewHolder, detailModel);
                setCardData(true, viewHolder, detailModel);

            } else if (detailModel.status.equals("Uncertain")) {

                viewHolder.mScoreTimeView.setVisibility(View.VISIBLE);
                viewHolder.mScoreTimeView.setText(context.getResources().getString(R.string.lib_lottery_match_uncertain), false);
                viewHolder.mScoreTimeView.setTextColor(context.getResources().getColor(R.color.lib_color_font1));

                // Uncertain matches get the same treatment as Postponed, with the "uncertain"
                // label.
                setMatchScoreCommonCode(false, viewHolder, detailModel);
                setHalfMatchScoreCommonCode(false, viewHolder, detailModel);
                setOvertimeGreenPoint(false, viewHolder, detailModel);
                setCardData(false, viewHolder, detailModel);
            } else {

                // Any other status text hides the time view and passes false to every helper.
                viewHolder.mScoreTimeView.setVisibility(View.INVISIBLE);

                setMatchScoreCommonCode(false, viewHolder, detailModel);
                setHalfMatchScoreCommonCode(false, viewHolder, detailModel);
                setOvertimeGreenPoint(false, viewHolder, detailModel);
                setCardData(false, viewHolder, detailModel);

            }

            // The click handler is bound on every bind, whatever the status, and covers the whole
            // row.
            viewHolder.mParentLayout.setOnClickListener(new DetailClickListener(detailModel));
        }
    }

    /**
     * Shows mPenaltiesTv only when isShow is true, both teams exist and at least one of the six
     * extra-time, penalty or second-leg fields is non-empty. A segment is appended only when both
     * teams have that field, in the order extra time, penalties, second leg. For example,
     * over_score 1/1 and hit_score 4/3 give format(overtime, "1", "1") followed by format(hit,
     * "4", "3"). If only one side has a value, the view becomes visible but nothing is appended.
     */
    private void setOvertimeGreenPoint(boolean isShow, ViewHolder viewHolder, ScoreDetailModel detailModel) {
        if (isShow && detailModel.team_A != null && detailModel.team_B != null) {
            if ((TextUtils.isEmpty(detailModel.team_A.hit_score)
                    && TextUtils.isEmpty(detailModel.team_B.hit_score))
                    && (TextUtils.isEmpty(detailModel.team_A.over_score)
                    && TextUtils.isEmpty(detailModel.team_B.over_score))
                    && (TextUtils.isEmpty(detailModel.team_A.bout2_score)
                    && TextUtils.isEmpty(detailModel.team_B.bout2_score))) {
                viewHolder.mPenaltiesTv.setVisibility(View.GONE);
            } else {
                viewHolder.mPenaltiesTv.setVisibility(View.VISIBLE);

                StringBuilder sb = new StringBuilder();

                // Each end string stays empty unless its segment is appended. All three are always
                // passed to setSpecifiedTextsColors.
                String hit_score_end = "";
                String over_score_end = "";
                String bout2_score_end = "";

                if (!TextUtils.isEmpty(detailModel.team_A.over_score) && !TextUtils.isEmpty(detailModel.team_B.over_score)) {
                    String teamA = TextUtils.isEmpty(detailModel.team_A.over_score) ? " " : detailModel.team_A.over_score;
                    String teamB = TextUtils.isEmpty(detailModel.team_B.over_score) ? " " : detailModel.team_B.over_score;
                    sb.append(String.format(context.getResources().getString(R.string.lib_lottery_match_status_overtime), teamA, teamB));

                    // The bracketed pair, for example "(1:1)", goes with the full text to
                    // MyColorTextView.setSpecifiedTextsColors, together with lib_color_font1.
                    over_score_end = "(" + teamA + ":" + teamB + ")";
                }

                if (!TextUtils.isEmpty(detailModel.team_A.hit_score) && !TextUtils.isEmpty(detailModel.team_B.hit_score)) {
                    String teamA = TextUtils.isEmpty(detailModel.team_A.hit_score) ? " " : detailModel.team_A.hit_score;
                    String teamB = TextUtils.isEmpty(detailModel.team_B.hit_score) ? " " : detailModel.team_B.hit_score;
                    sb.append(String.format(context.getResources().getString(R.string.lib_lottery_match_status_hit_score), teamA, teamB));
                    hit_score_end = "(" + teamA + ":" + teamB + ")";
                }

                if (!TextUtils.isEmpty(detailModel.team_A.bout2_score) && !TextUtils.isEmpty(detailModel.team_B.bout2_score)) {
                    String teamA = TextUtils.isEmpty(detailModel.team_A.bout2_score) ? " " : detailModel.team_A.bout2_score;
                    String teamB = TextUtils.isEmpty(detailModel.team_B.bout2_score) ? " " : detailModel.team_B.bout2_score;
                    sb.append(String.format(context.getResources().getString(R.string.lib_lottery_match_status_bout2_score), teamA, teamB));
                    bout2_score_end = "(" + teamA + ":" + teamB + ")";
                }


                // The plain text is set first, and then the same text is passed again with the
                // pieces to colour.
                viewHolder.mPenaltiesTv.setText(sb.toString());
                viewHolder.mPenaltiesTv.setSpecifiedTextsColors(sb.toString(), over_score_end, hit_score_end, bout2_score_end, context.getResources().getColor(R.color.lib_color_font1));
            }

        } else {
            viewHolder.mPenaltiesTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the half-time line when isShow is true, both teams exist and either side has a
     * half_score. A missing side becomes a single space, for example A "1" and B empty format as
     * (half, "1", " "). Otherwise the line is INVISIBLE, which keeps its space.
     */
    private void setHalfMatchScoreCommonCode(boolean isShow, ViewHolder viewHolder, ScoreDetailModel detailModel) {
        if (isShow && detailModel.team_A != null && detailModel.team_B != null) {
            if (TextUtils.isEmpty(detailModel.team_A.half_score) && TextUtils.isEmpty(detailModel.team_B.half_score)) {
                viewHolder.mHalfScoreValue.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mHalfScoreValue.setVisibility(View.VISIBLE);
                String teamA = TextUtils.isEmpty(detailModel.team_A.half_score) ? " " : detailModel.team_A.half_score;
                String teamB = TextUtils.isEmpty(detailModel.team_B.half_score) ? " " : detailModel.team_B.half_score;
                viewHolder.mHalfScoreValue.setText(
                        String.format(context.getResources().getString(R.string.lib_lottery_half_score), teamA, teamB));
            }

        } else {
            viewHolder.mHalfScoreValue.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With isShow true, scores are shown as "A : B" in green at size 16 after
     * CommonUtils.formatNumber, for example values that format to 2 and 1 give "2 : 1". If both
     * are empty the view is hidden. With isShow false, or a missing team, it shows grey "VS"
     * without changing the text size.
     */
    private void setMatchScoreCommonCode(boolean isShow, ViewHolder viewHolder, ScoreDetailModel detailModel) {
        if (isShow && detailModel.team_A != null && detailModel.team_B != null) {
            if (TextUtils.isEmpty(detailModel.team_A.score) && TextUtils.isEmpty(detailModel.team_B.score)) {
                viewHolder.mScoreValueTv.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mScoreValueTv.setVisibility(View.VISIBLE);
                // A missing single side becomes a space, so one known score still shows, for
                // example "2 :  ".
                String teamA = TextUtils.isEmpty(detailModel.team_A.score) ? " " : CommonUtils.formatNumber(detailModel.team_A.score);
                String teamB = TextUtils.isEmpty(detailModel.team_B.score) ? " " : CommonUtils.formatNumber(detailModel.team_B.score);
                viewHolder.mScoreValueTv.setText(teamA + " : " + teamB);
                viewHolder.mScoreValueTv.setTextColor(context.getResources().getColor(R.color.lib_score_green));
                viewHolder.mScoreValueTv.setTextSize(16);
            }
        } else {
            viewHolder.mScoreValueTv.setVisibility(View.VISIBLE);
            viewHolder.mScoreValueTv.setText("VS");
            viewHolder.mScoreValueTv.setTextColor(context.getResources().getColor(R.color.lib_score_gray));
        }
    }

    /**
     * With isShow true and both teams present, each card count is shown only when it is non-empty
     * and does not format to "0". An empty red-card slot is GONE for Playing and Played, which
     * collapses it, and INVISIBLE for other statuses. Empty yellow-card slots end INVISIBLE. With
     * isShow false, all four views are INVISIBLE.
     */
    private void setCardData(boolean isShow, ViewHolder viewHolder, ScoreDetailModel detailModel) {
        if (isShow && detailModel.team_A != null && detailModel.team_B != null) {
            // These VISIBLE settings are only a starting point. The checks below decide the final
            // visibility of each view.
            viewHolder.mTeamARedCard.setVisibility(View.VISIBLE);
            viewHolder.mTeamAYellowCard.setVisibility(View.VISIBLE);
            if (!isScore0(detailModel.team_A.red_card) && !TextUtils.isEmpty(detailModel.team_A.red_card)) {
                viewHolder.mTeamARedCard.setVisibility(View.VISIBLE);
                viewHolder.mTeamARedCard.setText(CommonUtils.formatNumber(detailModel.team_A.red_card));
            } else {
                if (detailModel.status.equals("Playing") || detailModel.status.equals("Played")) {
                    viewHolder.mTeamARedCard.setVisibility(View.GONE);
                } else {
                    viewHolder.mTeamARedCard.setVisibility(View.INVISIBLE);
                }

            }

            if (!isScore0(detailModel.team_A.yellow_card) && !TextUtils.isEmpty(detailModel.team_A.yellow_card)) {
                viewHolder.mTeamAYellowCard.setVisibility(View.VISIBLE);
                viewHolder.mTeamAYellowCard.setText(CommonUtils.formatNumber(detailModel.team_A.yellow_card));
            } else {
                viewHolder.mTeamAYellowCard.setVisibility(View.INVISIBLE);
            }


            viewHolder.mTeamBRedCard.setVisibility(View.VISIBLE);
            viewHolder.mTeamBYellowCard.setVisibility(View.VISIBLE);

            if (!isScore0(detailModel.team_B.red_card) && !TextUtils.isEmpty(detailModel.team_B.red_card)) {
                viewHolder.mTeamBRedCard.setVisibility(View.VISIBLE);
                viewHolder.mTeamBRedCard.setText(CommonUtils.formatNumber(detailModel.team_B.red_card));

            } else {
                if (detailModel.status.equals("Playing") || detailModel.status.equals("Played")) {
                    viewHolder.mTeamBRedCard.setVisibility(View.GONE);
                } else {
                    viewHolder.mTeamBRedCard.setVisibility(View.INVISIBLE);
                }
            }


            if (!isScore0(detailModel.team_B.yellow_card) && !TextUtils.isEmpty(detailModel.team_B.yellow_card)) {
                viewHolder.mTeamBYellowCard.setVisibility(View.VISIBLE);
                viewHolder.mTeamBYellowCard.setText(CommonUtils.formatNumber(detailModel.team_B.yellow_card));
            } else {
                viewHolder.mTeamBYellowCard.setVisibility(View.GONE);
                viewHolder.mTeamBYellowCard.setVisibility(View.INVISIBLE);
            }

        } else {
            viewHolder.mTeamARedCard.setVisibility(View.INVISIBLE);
            viewHolder.mTeamAYellowCard.setVisibility(View.INVISIBLE);
            viewHolder.mTeamBRedCard.setVisibility(View.INVISIBLE);
            viewHolder.mTeamBYellowCard.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only when CommonUtils.formatNumber turns the value into exactly "0". Any other
     * formatted text counts as a real card count.
     */
    private boolean isScore0(String s) {
        return CommonUtils.formatNumber(s).equals("0");
    }

    /**
     * 收藏点击事件
     */
    class FavouriteClickListener implements View.OnClickListener {
        /**
         * The model captured when the row was bound. The click acts on that match even if the row
         * is bound again later.
         */
        ScoreDetailModel model;

        public FavouriteClickListener(ScoreDetailModel model) {
            this.model = model;
        }

        /**
         * Checks run in order: subscribing flag, null model, network availability, empty match_id.
         * A current favourite is unsubscribed and then deleted from the local favourites table.
         * Otherwise a FavModel is inserted after subscribing and a push-notice toast is shown.
         * This listener does not change mCollectIv, whose selected state is set only in
         * setScoreData.
         */
        @Override
        public void onClick(View v) {
            if (subscribing.get()) {
                CommonUtils.showToast(context, context.getResources().getString(R.string.requsting));
                return;
            }
            if (model != null) {
                if (!CommonUtils.isNetworkAvailable(context)) {
                    CommonUtils.showToast(context, context.getResources().getString(R.string.please_connect_network));
                    return;
                } else {
                    if (!TextUtils.isEmpty(model.match_id)) {
                        try {
                            if (BaseApplication.isFavourite(Long.parseLong(model.match_id))) {
                                // The remote unsubscribe runs before the local delete. Both use an
                                // empty type string, as the subscribe path does.
                                CommonUtils.unsubscribe(context, Long.parseLong(model.match_id), "");
                                LotteryDbDao.deleteFav(context, Long.parseLong(model.match_id));
                            } else {
                                // The stored FavModel holds only the id and an empty type,
                                // matching the empty type passed to subscribe.
                                FavModel favModel = new FavModel();
                                favModel.id = model.match_id;
                                favModel.type = "";
                                CommonUtils.subscribe(context, Long.parseLong(model.match_id), "");
                                LotteryDbDao.insertFav(context, favModel);
                                CommonUtils.showToast(context, YWChannel.getResources().getString(R.string.match_push));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * 比赛详情点击事件
     */
    class DetailClickListener implements View.OnClickListener {
        /**
         * The model captured at bind time. Its fields are copied into a MatchEntity when the row
         * is clicked.
         */
        ScoreDetailModel model;

        public DetailClickListener(ScoreDetailModel model) {
            this.model = model;
        }

        /**
         * Uses the same guards as the favourite click, including the network check, before any
         * navigation. The parsed id is used for both match_id and relate_id on the entity, and
         * start_play, status, playing_time, date_utc and time_utc are copied across unchanged.
         */
        @Override
        public void onClick(View v) {
            if (subscribing.get()) {
                CommonUtils.showToast(context, context.getResources().getString(R.string.requsting));
                return;
            }
            if (model != null) {
                if (!CommonUtils.isNetworkAvailable(context)) {
                    CommonUtils.showToast(context, context.getResources().getString(R.string.please_connect_network));
                    return;
                } else {
                    if (!TextUtils.isEmpty(model.match_id)) {
                        try {
                            long match_id = Long.parseLong(model.match_id);
                            MatchEntity entity = new MatchEntity();
                            entity.setMatch_id(match_id);
                            entity.relate_id = match_id;
                            entity.setStart_play(model.start_play);
                            entity.setStatus(model.status);
                            entity.setPlaying_time(model.playing_time);
                            entity.setDate_utc(model.date_utc);
                            entity.time_utc = model.time_utc;
                            // TournamentDetailActivity.getIntent builds the intent from the
                            // entity. It is started with the adapter's context.
                            Intent intent1 = TournamentDetailActivity.getIntent(context, entity);
                            context.startActivity(intent1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * Static, so it holds no adapter reference. Each view is looked up once per inflated row.
     * Every id must exist in item_tournament_match_score_layout with the cast type used here, or
     * the first bind fails.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mMatchTimeTv;
        TextView mMatchNameTv;
        ImageView mCollectIv;
        LinearLayout mCollectLayout;
        ImageView mLivingIv;
        /**
         * A MyColorTextView, so setOvertimeGreenPoint can colour the bracketed parts of its text.
         */
        MyColorTextView mPenaltiesTv;
        /**
         * A BlinkScoreTimeView, whose setText takes a second boolean argument that only the
         * Playing status sets to true.
         */
        BlinkScoreTimeView mScoreTimeView;
        TextView mScoreValueTv;
        TextView mHalfScoreValue;
        TextView mTeamARankingTv;
        TextView mTeamANameTv;
        TextView mTeamAOdds1Tv;
        TextView mTeamAOdds2Tv;
        TextView mTeamAOdds3Tv;
        TextView mTeamARedCard;
        TextView mTeamAYellowCard;
        TextView mTeamBRankingTv;
        TextView mTeamBNameTv;
        TextView mTeamBOdds1Tv;
        TextView mTeamBOdds2Tv;
        TextView mTeamBOdds3Tv;
        TextView mTeamBRedCard;
        TextView mTeamBYellowCard;
        LinearLayout mParentLayout;

        ViewHolder(View itemView) {
            super(itemView);
            mMatchNameTv = (TextView) itemView.findViewById(R.id.tv_match_name);
            mMatchTimeTv = (TextView) itemView.findViewById(R.id.tv_match_time);
            mCollectIv = (ImageView) itemView.findViewById(R.id.iv_collect);
            mCollectLayout = (LinearLayout) itemView.findViewById(R.id.layout_collect);
            mLivingIv = (ImageView) itemView.findViewById(R.id.iv_living);
            mPenaltiesTv = (MyColorTextView) itemView.findViewById(R.id.tv_penalties);
            mScoreTimeView = (BlinkScoreTimeView) itemView.findViewById(R.id.view_score_time);
            mScoreValueTv = (TextView) itemView.findViewById(R.id.tv_score_value);
            mHalfScoreValue = (TextView) itemView.findViewById(R.id.tv_half_score_value);
            mTeamARankingTv = (TextView) itemView.findViewById(R.id.tv_team_a_ranking);
            mTeamANameTv = (TextView) itemView.findViewById(R.id.tv_team_a_name);
            mTeamAOdds1Tv = (TextView) itemView.findViewById(R.id.tv_team_a_odds1);
            mTeamAOdds2Tv = (TextView) itemView.findViewById(R.id.tv_team_a_odds2);
            mTeamAOdds3Tv = (TextView) itemView.findViewById(R.id.tv_team_a_odds3);
            mTeamARedCard = (TextView) itemView.findViewById(R.id.tv_team_a_red_card);
            mTeamAYellowCard = (TextView) itemView.findViewById(R.id.tv_team_a_yellow_card);
            mTeamBRankingTv = (TextView) itemView.findViewById(R.id.tv_team_b_ranking);
            mTeamBNameTv = (TextView) itemView.findViewById(R.id.tv_team_b_name);
            mTeamBOdds1Tv = (TextView) itemView.findViewById(R.id.tv_team_b_odds1);
            mTeamBOdds2Tv = (TextView) itemView.findViewById(R.id.tv_team_b_odds2);
            mTeamBOdds3Tv = (TextView) itemView.findViewById(R.id.tv_team_b_odds3);
            mTeamBRedCard = (TextView) itemView.findViewById(R.id.tv_team_b_red_card);
            mTeamBYellowCard = (TextView) itemView.findViewById(R.id.tv_team_b_yellow_card);
            mParentLayout = (LinearLayout) itemView.findViewById(R.id.layout_parent);
        }
    }
}
