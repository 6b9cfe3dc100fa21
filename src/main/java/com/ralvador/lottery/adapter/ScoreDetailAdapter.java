/*
 * Backs a RecyclerView list of match score rows. Each ScoreDetailModel whose item_type is 0 is
 * inflated into a ScoreViewHolder and filled by bindScoreItem. That method picks a layout from the
 * match status string and hands the main score, half-time score, extra-time/penalty line and card
 * counts to four helpers, each taking a show flag. Positions without a model, and other view
 * types, go to BaseRecyclerAdapter. Two listener classes, created again on every bind, capture the
 * row's model: one opens TournamentDetailActivity for the match, the other toggles its favourite
 * state through push subscription and the local database. Both listeners check the shared
 * requesting flag and network availability before acting.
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

public class ScoreDetailAdapter extends BaseRecyclerAdapter{
    /**
     * Used for inflating rows, reading strings and colors, showing toasts and starting the detail
     * activity from the listeners.
     */
    private Context context;
    /**
     * Backing list indexed by adapter position; it must be non-null because getCount and getModel
     * dereference it.
     */
    private List<ScoreDetailModel> models;
    /**
     * Shared by both click listeners: while it is true, every click only shows the "requesting"
     * toast and returns.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Swaps the backing list without notifying the RecyclerView, so the caller must trigger a
     * refresh for the new rows to appear.
     */
    public void setModels(List<ScoreDetailModel> models) {
        this.models = models;
    }

    public ScoreDetailAdapter(Context context, List<ScoreDetailModel> models) {
        super(context);
        this.context = context;
        this.models = models;

    }

    /**
     * The model's item_type is used directly as the view type, so 0 selects the score row built
     * here. Positions past the end of models have no model, and the base adapter decides their
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        ScoreDetailModel model = getModel(position);
        if(model == null){
            return super.getItemViewType(position);
        }
        int viewType = model.item_type;
        return viewType;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 and any other list gives its size, so the result always equals
        // models.size().
        return models.isEmpty() ? 0:models.size();
    }

    /**
     * Returns null rather than throwing for any position at or beyond the list size; negative
     * positions are not guarded.
     */
    public ScoreDetailModel getModel(int position) {
        return position >= this.models.size() ? null : this.models.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 is built here. The holder is also stored as the row view's tag so code
        // holding just the view can get back to its cached children.
        RecyclerView.ViewHolder viewHolder;
        switch (viewType){
            case 0:
                View convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_tournament_match_score_layout, null);
                viewHolder = new ScoreViewHolder(convertView);
                convertView.setTag(viewHolder);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A null model means the position lies beyond models, so binding is left to the base
        // adapter. A model with a view type other than 0 matches no case and binds nothing here.
        ScoreDetailModel model = getModel(position);
        if(model == null){
            super.onBindViewHolder(viewHolder, position);
        } else {
            int type = getItemViewType(position);
            switch (type){
                case 0:
                    bindScoreItem((ScoreViewHolder)viewHolder, model);
                    break;
            }
        }
    }

    /**
     * Fills every part of a recycled score row from one model. Each field writes an explicit empty
     * or hidden state when its data is missing, so text from a previously bound match does not
     * remain. The status-specific block runs after the shared fields because its helpers overwrite
     * scoreValue's text, color, size and boldness.
     */
    private void bindScoreItem(ScoreViewHolder holder, ScoreDetailModel model){
        if(model != null){
            if(TextUtils.isEmpty(model.start_play)){
                holder.matchTime.setText("");
            } else {
                holder.matchTime.setText(CommonUtils.formatMatchTime(model.start_play));
            }
            if(model.competition != null && !TextUtils.isEmpty(model.competition.short_name)){
                holder.matchName.setText(model.competition.short_name);
            } else {
                holder.matchName.setText("");
            }
            if(model.competition != null && !TextUtils.isEmpty(model.competition.color)){
                CommonUtils.applyTagStyle(context, holder.matchName, model.competition.color);
            } else {
                holder.matchName.setText("");
            }
            holder.week.setText(TextUtils.isEmpty(model.week) ? "" : model.week);
            // Only the first tag's number is shown. The chain of checks lets a null list, an empty
            // list, a null first entry or an empty number all end in blank text.
            if(model.tags == null || model.tags.isEmpty() || model.tags.get(0) == null || TextUtils.isEmpty(model.tags.get(0).no)){
                holder.tagsNum.setText("");
            } else {
                holder.tagsNum.setText(model.tags.get(0).no);
            }
            // Selected state is recomputed from BaseApplication on every bind, because a reused
            // holder may still show the previous row's state.
            if(isFavouriteMatch(model.match_id)){
                holder.collectIcon.setSelected(true);
            } else {
                holder.collectIcon.setSelected(false);
            }
            // A new listener is attached on every bind so the click acts on this row's model, not
            // on whichever model the reused view held before.
            holder.collectLayout.setOnClickListener(new FavoriteClickListener(model));
            if(model.isLiving){
                holder.livingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.livingIcon.setVisibility(View.GONE);
            }
            if(model.broke){
                holder.brokeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.brokeIcon.setVisibility(View.GONE);
            }
            if(model.team_A != null){
                if (!TextUtils.isEmpty(model.team_A.rank)) {
                    // A rank of "3" is shown as "[3]"; an empty rank clears the field.
                    holder.teamARanking.setText("[" + model.team_A.rank + "]");
                } else {
                    holder.teamARanking.setText("");
                }
                if (TextUtils.isEmpty(model.team_A.name)) {
                    holder.teamAName.setText("");
                } else if(model.team_A.name.length() > 6){
                    holder.teamAName.setText(model.team_A.name.substring(0, 5) + "..");
                } else {
                    holder.teamAName.setText(model.team_A.name);
                }
            }
            if(model.team_B != null){
                if(!TextUtils.isEmpty(model.team_B.rank)){
                    holder.teamBRanking.setText("[" + model.team_B.rank + "]");
                } else {
                    holder.teamBRanking.setText("");
                }
                if(TextUtils.isEmpty(model.team_B.name)) {
                    holder.teamBName.setText("");
                } else if(model.team_B.name.length() > 7) {
                    holder.teamBName.setText(model.team_B.name.substring(0,6)+"..");
                } else {
                    holder.teamBName.setText(model.team_B.name);
                }
            }
            if(model.asia != null){
                // The three values go through CommonUtils.formatNumber; with no asia object all
                // three are cleared.
                holder.teamAOdds1.setText(CommonUtils.formatNumber(model.asia.home));
                holder.teamAOdds2.setText(CommonUtils.formatNumber(model.asia.draw));
                holder.teamAOdds3.setText(CommonUtils.formatNumber(model.asia.away));
            } else {
                holder.teamAOdds1.setText("");
                holder.teamAOdds2.setText("");
                holder.teamAOdds3.setText("");
            }
            // The status string is compared exactly and case-sensitively. Any value not listed
            // below falls through to the final branch, which hides the time view and shows no
            // score details.
            if(model.status.equals("Fixture")){
                holder.scoreTime.setVisibility(View.VISIBLE);
                holder.scoreTime.setText(context.getResources().getString(R.string.lib_lottery_match_fixture), false);
                holder.scoreTime.setTextColor(context.getResources().getColor(R.color.lib_score_gray));
                // This branch sets "VS" itself instead of calling bindScore, and resets the size
                // to 15 and removes bold. A reused holder may still carry the 18-point bold style
                // that bindScore applies to a real score.
                holder.scoreValue.setVisibility(View.VISIBLE);
                holder.scoreValue.setText("VS");
                holder.scoreValue.setTextColor(context.getResources().getColor(R.color.lib_score_gray));
                holder.scoreValue.setTextSize(15);
                holder.scoreValue.getPaint().setFakeBoldText(false);
                bindHalfScore(false, holder, model);
                bindPenalties(true, holder, model);
                bindCards(false, holder, model);
                holder.asiaLayout.setVisibility(View.VISIBLE);
            } else if(model.status.equals("Playing")){
                holder.scoreTime.setVisibility(View.VISIBLE);
                // Playing is the only status that passes true as the second argument and shows the
                // raw playing_time instead of a fixed status string.
                holder.scoreTime.setText(TextUtils.isEmpty(model.playing_time) ? "" : model.playing_time , true);
                holder.scoreTime.setTextColor(context.getResources().getColor(R.color.lib_score_green));

                bindScore(true, holder, model);
                bindHalfScore(true, holder, model);
                bindPenalties(false, holder, model);
                bindCards(true, holder, model);
                // The odds row is hidden only for Playing and Played; every other status keeps it
                // visible.
                holder.asiaLayout.setVisibility(View.GONE);
            } else if(model.status.equals("Played")){
                holder.scoreTime.setVisibility(View.VISIBLE);
                holder.scoreTime.setText(context.getResources().getString(R.string.lib_lottery_match_played), false);
                holder.scoreTime.setTextColor(context.getResources().getColor(R.color.lib_score_red));

                bindScore(true, holder, model);
                // This must follow bindScore, which sets the score green; Played recolors it red
                // and keeps it bold.
                holder.scoreValue.setTextColor(context.getResources().getColor(R.color.lib_score_red));
                holder.scoreValue.getPaint().setFakeBoldText(true);
                bindHalfScore(true, holder, model);
                bindPenalties(true, holder, model);
                bindCards(true, holder, model);
                holder.asiaLayout.setVisibility(View.GONE);
            } else if(model.status.equals("Postponed")){
                holder.scoreTime.setVisibility(View.VISIBLE);
                holder.scoreTime.setText(context.getResources().getString(R.string.lib_lottery_match_delay), false);
                holder.scoreTime.setTextColor(context.getResources().getColor(R.color.lib_score_gray));

                bindScore(false, holder, model);
                bindHalfScore(false, holder, model);
                bindPenalties(false, holder, model);
                bindCards(false, holder, model);
                holder.asiaLayout.setVisibility(View.VISIBLE);
            } else if(model.status.equals("Cancelled")){
                holder.scoreTime.setVisibility(View.VISIBLE);
                holder.scoreTime.setText(context.getResources().getString(R.string.lib_lottery_match_cancel), false);
                holder.scoreTime.setTextColor(context.getResources().getColor(R.color.lib_score_gray));

                bindScore(true, holder, model);
                // Cancelled and Suspended still show any score, but bindScore's green bold style
                // is replaced here with the plain font1 color.
                holder.scoreValue.setTextColor(context.getResources().getColor(R.color.lib_color_font1));
                holder.scoreValue.getPaint().setFakeBoldText(false);
                bindHalfScore(true, holder, model);
                bindPenalties(false, holder, model);
                bindCards(true, holder, model);
                holder.asiaLayout.setVisibility(View.VISIBLE);
            } else if(model.status.equals("Suspended")){
                holder.scoreTime.setVisibility(View.VISIBLE);
                holder.scoreTime.setText(context.getResources().getString(R.string.lib_lottery_match_stop), false);
                holder.scoreTime.setTextColor(context.getResources().getColor(R.color.lib_score_gray));

                bindScore(true, holder, model);
                holder.scoreValue.setTextColor(context.getResources().getColor(R.color.lib_color_font1));
                holder.scoreValue.getPaint().setFakeBoldText(false);
                bindHalfScore(true, holder, model);
                bindPenalties(false, holder, model);
                bindCards(true, holder, model);
                holder.asiaLayout.setVisibility(View.VISIBLE);
            } else if(model.status.equals("Uncertain")){
                holder.scoreTime.setVisibility(View.VISIBLE);
                holder.scoreTime.setText(context.getResources().getString(R.string.lib_lottery_match_uncertain), false);
                holder.scoreTime.setTextColor(context.getResources().getColor(R.color.lib_color_font1));

                bindScore(false, holder, model);
                bindHalfScore(false, holder, model);
                bindPenalties(false, holder, model);
                bindCards(false, holder, model);
                holder.asiaLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space of the time view, so an unknown
                // status does not shift the row's layout.
                holder.scoreTime.setVisibility(View.INVISIBLE);
                bindScore(false, holder, model);
                bindHalfScore(false, holder, model);
                bindPenalties(false, holder, model);
                bindCards(false, holder, model);
                holder.asiaLayout.setVisibility(View.VISIBLE);
            }

            // Rebuilt per bind for the same reason as the favourite listener: it must capture this
            // row's model.
            holder.parentLayout.setOnClickListener(new MatchDetailClickListener(model));
        }

    }

    //加时赛和点球
    private void bindPenalties(boolean isShow, ScoreViewHolder holder, ScoreDetailModel model){
        // The section shows only when both teams exist and at least one of the six extra-time,
        // penalty or second-leg values is non-empty.
        if(isShow && model.team_A != null && model.team_B != null){
            if(TextUtils.isEmpty(model.team_A.hit_score) && TextUtils.isEmpty(model.team_B.hit_score) && TextUtils.isEmpty(model.team_A.over_score) && TextUtils.isEmpty(model.team_B.over_score) && TextUtils.isEmpty(model.team_A.bout2_score) && TextUtils.isEmpty(model.team_B.bout2_score)){
                holder.penalties.setVisibility(View.GONE);
            } else {
                holder.penalties.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                String overtimeScore = "";
                String hitScore = "";
                String bout2Score = "";
                // Each pair is appended only when both teams have a value. If a single team has
                // one, the section is still made visible but that pair adds nothing, so the text
                // can end up empty.
                if(!TextUtils.isEmpty(model.team_A.over_score) && !TextUtils.isEmpty(model.team_B.over_score)){
                    String score1 = TextUtils.isEmpty(model.team_A.over_score) ? " " : model.team_A.over_score;
                    String score2 = TextUtils.isEmpty(model.team_B.over_score) ? " " : model.team_B.over_score;
                    sb.append(String.format(context.getResources().getString(R.string.lib_lottery_match_status_overtime), score1, score2));
                    // For over_score "1" and "2" this gives "(1:2)". The same parenthesised piece
                    // is passed to setSpecifiedTextsColors together with the full text and the
                    // font1 color. An unused pair stays as an empty string.
                    overtimeScore = "(" + score1 + ":" + score2 + ")";
                }
                if(!TextUtils.isEmpty(model.team_A.hit_score) && !TextUtils.isEmpty(model.team_B.hit_score)){
                    String score1 = TextUtils.isEmpty(model.team_A.hit_score) ? " " : model.team_A.hit_score;
                    String score2 = TextUtils.isEmpty(model.team_B.hit_score) ? " " : model.team_B.hit_score;
                    sb.append(String.format(context.getResources().getString(R.string.lib_lottery_match_status_hit_score), score1, score2));
                    hitScore = "(" + score1 + ":" + score2 + ")";
                }
                if(!TextUtils.isEmpty(model.team_A.bout2_score) && !TextUtils.isEmpty(model.team_B.bout2_score)){
                    String score1 = TextUtils.isEmpty(model.team_A.bout2_score) ? " " : model.team_A.bout2_score;
                    String score2 = TextUtils.isEmpty(model.team_B.bout2_score) ? " " : model.team_B.bout2_score;
                    sb.append(String.format(context.getResources().getString(R.string.lib_lottery_match_status_bout2_score), score1, score2));
                    bout2Score = "(" + score1 + ":" + score2 + ")";
                }
                holder.penalties.setText(sb.toString());
                holder.penalties.setSpecifiedTextsColors(sb.toString(), overtimeScore, hitScore, bout2Score, context.getResources().getColor(R.color.lib_color_font1));
            }
        } else {
            holder.penalties.setVisibility(View.GONE);
        }
    }

    //半场
    private void bindHalfScore(boolean isShow, ScoreViewHolder holder, ScoreDetailModel model){
        // Hidden with INVISIBLE rather than GONE, so the half-time slot keeps its space whether or
        // not a score exists.
        if(isShow && model.team_A != null && model.team_B != null){
            if(TextUtils.isEmpty(model.team_A.half_score) && TextUtils.isEmpty(model.team_B.half_score)){
               holder.halfScoreValue.setVisibility(View.INVISIBLE);
            } else {
                holder.halfScoreValue.setVisibility(View.VISIBLE);
                // Shown if either team has a half score; the missing side becomes a single space
                // inside the formatted string.
                String score1 = TextUtils.isEmpty(model.team_A.half_score) ? " " : model.team_A.half_score;
                String score2 = TextUtils.isEmpty(model.team_B.half_score) ? " " : model.team_B.half_score;
                holder.halfScoreValue.setText(String.format(context.getResources().getString(R.string.lib_lottery_half_score), score1, score2));
            }
        } else {
            holder.halfScoreValue.setVisibility(View.INVISIBLE);
        }
    }

    //常规赛比分
    private void bindScore(boolean isShow, ScoreViewHolder holder, ScoreDetailModel model){
        // When hidden, the score view is not removed: it shows "VS" in gray, the same placeholder
        // a fixture uses.
        if(isShow && model.team_A != null && model.team_B != null){
            if(TextUtils.isEmpty(model.team_A.score) && TextUtils.isEmpty(model.team_B.score)){
                holder.scoreValue.setVisibility(View.INVISIBLE);
            } else {
                holder.scoreValue.setVisibility(View.VISIBLE);
                // Each side goes through formatNumber when present. If team A has "2" and team B
                // is empty, the text becomes the formatted "2", then " : ", then a single space.
                String score1 = TextUtils.isEmpty(model.team_A.score) ? " " : CommonUtils.formatNumber(model.team_A.score);
                String score2 = TextUtils.isEmpty(model.team_B.score) ? " ": CommonUtils.formatNumber(model.team_B.score);
                holder.scoreValue.setText(score1 + " : " + score2);
                holder.scoreValue.setTextColor(context.getResources().getColor(R.color.lib_score_green));
                // Scores use 18-point bold green. Callers that need another color or weight, such
                // as Played, Cancelled and Suspended, override it after this call.
                holder.scoreValue.setTextSize(18);
                holder.scoreValue.getPaint().setFakeBoldText(true);
            }
        } else {
            holder.scoreValue.setVisibility(View.VISIBLE);
            holder.scoreValue.setText("VS");
            holder.scoreValue.setTextColor(context.getResources().getColor(R.color.lib_score_gray));
            holder.scoreValue.getPaint().setFakeBoldText(false);
        }
    }

    //卡片
    private void bindCards(boolean isShow, ScoreViewHolder holder, ScoreDetailModel model){
        // Each card view is first made visible and then narrowed per value: a zero or empty count
        // hides the view, and any other count shows its formatted number.
        if(isShow && model.team_A != null && model.team_B != null){
            holder.teamARedCard.setVisibility(View.VISIBLE);
            holder.teamAYellowCard.setVisibility(View.VISIBLE);
            if (isZeroScore(model.team_A.red_card) || TextUtils.isEmpty(model.team_A.red_card)) {
                // For Playing and Played a missing red card uses GONE, which collapses its space.
                // Other statuses use INVISIBLE, which keeps the space.
                if(model.status.equals("Playing") || model.status.equals("Played")){
                    holder.teamARedCard.setVisibility(View.GONE);
                }else {
                    holder.teamARedCard.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.teamARedCard.setVisibility(View.VISIBLE);
                holder.teamARedCard.setText(CommonUtils.formatNumber(model.team_A.red_card));
            }
            // A zero or empty yellow count is always INVISIBLE, whatever the status.
            if (isZeroScore(model.team_A.yellow_card) || TextUtils.isEmpty(model.team_A.yellow_card)) {
                holder.teamAYellowCard.setVisibility(View.INVISIBLE);
            } else {
                holder.teamAYellowCard.setVisibility(View.VISIBLE);
                holder.teamAYellowCard.setText(CommonUtils.formatNumber(model.team_A.yellow_card));
            }
            holder.teamBRedCard.setVisibility(View.VISIBLE);
            holder.teamBYellowCard.setVisibility(View.VISIBLE);
            if (isZeroScore(model.team_B.red_card) || TextUtils.isEmpty(model.team_B.red_card)) {
                if(model.status.equals("Playing") || model.status.equals("Played")){
                    holder.teamBRedCard.setVisibility(View.GONE);
                }else {
                    holder.teamBRedCard.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.teamBRedCard.setVisibility(View.VISIBLE);
                holder.teamBRedCard.setText(CommonUtils.formatNumber(model.team_B.red_card));
            }
            if (isZeroScore(model.team_B.yellow_card) || TextUtils.isEmpty(model.team_B.yellow_card)) {
                holder.teamBYellowCard.setVisibility(View.GONE);
                holder.teamBYellowCard.setVisibility(View.INVISIBLE);
            } else {
                holder.teamBYellowCard.setVisibility(View.VISIBLE);
                holder.teamBYellowCard.setText(CommonUtils.formatNumber(model.team_B.yellow_card));
            }
        } else {
            // Without the show flag, or with either team missing, all four card views keep their
            // space but show nothing.
            holder.teamARedCard.setVisibility(View.INVISIBLE);
            holder.teamAYellowCard.setVisibility(View.INVISIBLE);
            holder.teamBRedCard.setVisibility(View.INVISIBLE);
            holder.teamBYellowCard.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty id returns false without parsing. A non-numeric id makes Long.parseLong throw, and
     * that is caught and treated as not favourite.
     */
    private boolean isFavouriteMatch(String matchId){
        try {
            return !TextUtils.isEmpty(matchId) && BaseApplication.isFavourite(Long.valueOf(Long.parseLong(matchId)));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True only when formatNumber's output is exactly "0". Any other formatted form, such as "00",
     * counts as non-zero.
     */
    private boolean isZeroScore(String cardNum){
        String num = CommonUtils.formatNumber(cardNum);
        if(num.equals("0")){
            return true;
        }
        return false;
    }

    /**
     * Opens the match detail screen for the model captured when its row was bound.
     */
    class MatchDetailClickListener implements View.OnClickListener{

        ScoreDetailModel model;

        public MatchDetailClickListener(ScoreDetailModel model){
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            // Checks run in this order: the requesting flag, then the model, then the network.
            // Each failing check returns early; the requesting and network checks also show a
            // toast.
            if (requesting.get()) {
                String msg = context.getResources().getString(R.string.requsting);
                CommonUtils.showToast(context, msg);
                return;
            }
            if (model == null) return;
            if (!CommonUtils.isNetworkAvailable(context)) {
                String error = context.getResources().getString(R.string.please_connect_network);
                CommonUtils.showToast(context, error);
                return;
            }
            // An empty match id does nothing. A non-numeric id throws inside the try, and the
            // catch prints it without starting any activity.
            if (!TextUtils.isEmpty(model.match_id)) {
                try {
                    long matchId = Long.parseLong(model.match_id);
                    MatchEntity matchEntity = new MatchEntity();
                    matchEntity.setMatch_id(matchId);
                    // The parsed id is stored both as the match id and as relate_id.
                    matchEntity.relate_id = matchId;
                    matchEntity.setStart_play(model.start_play);
                    matchEntity.setStatus(model.status);
                    matchEntity.setPlaying_time(model.playing_time);
                    matchEntity.setDate_utc(model.date_utc);
                    matchEntity.time_utc = model.time_utc;
                    Intent intent;
                    // Fixture, Postponed, Cancelled and Uncertain open the detail screen with the
                    // extra argument 2. Playing, Played, Suspended and any other status use the
                    // default getIntent overload.
                    if(!model.status.equals("Fixture") && !model.status.equals("Postponed")
                            && !model.status.equals("Cancelled") && !model.status.equals("Uncertain")){
                        intent = TournamentDetailActivity.getIntent(context, matchEntity);
                    } else {
                        intent = TournamentDetailActivity.getIntent(context, matchEntity, 2);
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Toggles the captured match between favourite and not favourite. The row's icon is refreshed
     * only when the row is bound again, since that is where isFavouriteMatch is read.
     */
    class FavoriteClickListener implements View.OnClickListener{

        ScoreDetailModel model;

        public FavoriteClickListener(ScoreDetailModel model){
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            if (requesting.get()) {
                String msg = context.getResources().getString(R.string.requsting);
                CommonUtils.showToast(context, msg);
                return;
            }
            if (model == null) return;
            if (!CommonUtils.isNetworkAvailable(context)) {
                String error = context.getResources().getString(R.string.please_connect_network);
                CommonUtils.showToast(context, error);
                return;
            }
            if (TextUtils.isEmpty(model.match_id)) return;
            try {
                // The current state is read from BaseApplication, not from the icon. If favourite,
                // the push subscription is removed and then the database row is deleted. Otherwise
                // a FavModel with the raw id string and an empty type is subscribed, inserted, and
                // confirmed with a toast.
                if (BaseApplication.isFavourite(Long.valueOf(Long.parseLong(model.match_id)))) {
                    CommonUtils.unsubscribe(context, Long.parseLong(model.match_id), "");
                    LotteryDbDao.deleteFav(context, Long.parseLong(model.match_id));
                } else {
                    FavModel favModel = new FavModel();
                    favModel.id = model.match_id;
                    favModel.type = "";
                    CommonUtils.subscribe(context, Long.parseLong(model.match_id), "");
                    LotteryDbDao.insertFav(context, favModel);
                    String message = context.getResources().getString(R.string.match_push);
                    CommonUtils.showToast(context, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches every child view of the score row layout once per inflated view, so each bind reaches
     * them without a further findViewById lookup.
     */
    static class ScoreViewHolder extends RecyclerView.ViewHolder{
        TextView matchName;
        TextView matchTime;
        TextView tagsNum;
        TextView week;
        LinearLayout collectLayout;
        ImageView collectIcon;
        ImageView livingIcon;
        ImageView brokeIcon;
        BlinkScoreTimeView scoreTime;
        TextView scoreValue;
        MyColorTextView penalties;
        TextView halfScoreValue;
        TextView teamARanking;
        TextView teamAName;
        TextView teamAOdds1;
        TextView teamAOdds2;
        TextView teamAOdds3;
        TextView teamARedCard;
        TextView teamAYellowCard;
        TextView teamBRanking;
        TextView teamBName;
        TextView teamBOdds1;
        TextView teamBOdds2;
        TextView teamBOdds3;
        TextView teamBRedCard;
        TextView teamBYellowCard;
        LinearLayout parentLayout;
        LinearLayout asiaLayout;
        ScoreViewHolder(View view){
            super(view);
            this.matchName = (TextView)view.findViewById(R.id.tv_match_name);
            this.matchTime = (TextView)view.findViewById(R.id.tv_match_time);
            this.week = (TextView)view.findViewById(R.id.tv_week);
            this.tagsNum = (TextView)view.findViewById(R.id.tv_tags_num);
            this.collectIcon = (ImageView)view.findViewById(R.id.iv_collect);
            this.collectLayout = (LinearLayout)view.findViewById(R.id.layout_collect);
            this.brokeIcon = (ImageView)view.findViewById(R.id.iv_broke);
            this.livingIcon = (ImageView)view.findViewById(R.id.iv_living);
            this.penalties = (MyColorTextView)view.findViewById(R.id.tv_penalties);
            this.scoreTime = (BlinkScoreTimeView) view.findViewById(R.id.view_score_time);
            this.scoreValue = (TextView)view.findViewById(R.id.tv_score_value);
            this.halfScoreValue = (TextView)view.findViewById(R.id.tv_half_score_value);
            this.teamARanking = (TextView)view.findViewById(R.id.tv_team_a_ranking);
            this.teamAName = (TextView)view.findViewById(R.id.tv_team_a_name);
            this.teamAOdds1 = (TextView)view.findViewById(R.id.tv_team_a_odds1);
            this.teamAOdds2 = (TextView)view.findViewById(R.id.tv_team_a_odds2);
            this.teamAOdds3 = (TextView)view.findViewById(R.id.tv_team_a_odds3);
            this.teamARedCard = (TextView)view.findViewById(R.id.tv_team_a_red_card);
            this.teamAYellowCard = (TextView)view.findViewById(R.id.tv_team_a_yellow_card);
            this.teamBRanking = (TextView)view.findViewById(R.id.tv_team_b_ranking);
            this.teamBName = (TextView)view.findViewById(R.id.tv_team_b_name);
            this.teamBOdds1 = (TextView)view.findViewById(R.id.tv_team_b_odds1);
            this.teamBOdds2 = (TextView)view.findViewById(R.id.tv_team_b_odds2);
            this.teamBOdds3 = (TextView)view.findViewById(R.id.tv_team_b_odds3);
            this.teamBRedCard = (TextView)view.findViewById(R.id.tv_team_b_red_card);
            this.teamBYellowCard = (TextView)view.findViewById(R.id.tv_team_b_yellow_card);
            this.parentLayout = (LinearLayout)view.findViewById(R.id.layout_parent);
            this.asiaLayout = (LinearLayout)view.findViewById(R.id.layout_asia);
        }
    }
}
