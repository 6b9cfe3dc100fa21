/*
 * Inflates a match-notification layout into this LinearLayout and fills it from a
 * NotifySoccerChangeModel: team names, scores and a title built from competition name and minute.
 * The model's type then picks the styling: "red_card" highlights the named team's name,
 * "soccer_change" enlarges and highlights the scoring side's score. Any view or style that the
 * model gives no value for keeps its current state. The optional DeleteViewCallBack fires once, at
 * the end of inflation.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.NotifySoccerChangeModel;

public class CustomNotifyView extends LinearLayout {

    private TextView mTitleTv;
    private TextView mTypeTv;
    private TextView mTeamATv;
    private TextView mTeamBTv;
    private TextView mTeamSoccerA;
    private TextView mTeamSoccerB;
    private Context mContext;
    private NotifySoccerChangeModel mModel;

    /**
     * Only the second constructor sets this, so only that constructor triggers the callback from
     * initView.
     */
    private DeleteViewCallBack mDeleteViewCallBack;

    public CustomNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public CustomNotifyView(Context context, DeleteViewCallBack deleteViewCallBack) {
        super(context);
        this.mContext = context;
        // Must be assigned before initView, because initView invokes the callback as its last
        // step; the attrs constructor leaves it null and nothing fires.
        this.mDeleteViewCallBack = deleteViewCallBack;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views as children of this view, so
        // later lookups search this view's own subtree.
        View view = View.inflate(mContext, R.layout.item_custom_notify, this);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mTypeTv = (TextView) view.findViewById(R.id.tv_type);
        mTeamATv = (TextView) view.findViewById(R.id.tv_teamA);
        mTeamBTv = (TextView) view.findViewById(R.id.tv_teamB);
        mTeamSoccerA = (TextView) view.findViewById(R.id.tv_team_soccer_A);
        mTeamSoccerB = (TextView) view.findViewById(R.id.tv_team_soccer_B);
        if(mDeleteViewCallBack != null){
            mDeleteViewCallBack.deleteViewCallBack();
        }
    }

    /**
     * Each value is applied only when non-empty, so calling setData again with missing fields
     * leaves the earlier text and colours in place rather than clearing them.
     */
    public void setData(NotifySoccerChangeModel model) {
        this.mModel = model;
        if(mModel == null)  return;
        if(!TextUtils.isEmpty(mModel.team_A_name))
            mTeamATv.setText(mModel.team_A_name);
        if(!TextUtils.isEmpty(mModel.team_B_name))
            mTeamBTv.setText(mModel.team_B_name);
        if(!TextUtils.isEmpty(mModel.fs_A))
            mTeamSoccerA.setText(mModel.fs_A);
        if(!TextUtils.isEmpty(mModel.fs_B))
            mTeamSoccerB.setText(mModel.fs_B);
        if(!TextUtils.isEmpty(mModel.competition_name))
            mTitleTv.setText(mModel.competition_name);
        // Overwrites the title set just above; for example competition "League" and minute "63"
        // give "League63'".
        if(!TextUtils.isEmpty(mModel.minute))
            mTitleTv.setText(mModel.competition_name + mModel.minute + "'");
        if(!TextUtils.isEmpty(mModel.type)){
            // A red card resets both scores to size 14, then colours the team whose name equals
            // team_name with the highlight colour and the other with lib_color_font7; an empty
            // team_name leaves name colours unchanged.
            if("red_card".equals(mModel.type)){
                mTypeTv.setText(mContext.getResources().getString(R.string.match_red_card));
                mTeamSoccerA.setTextSize(14);
                mTeamSoccerB.setTextSize(14);
                if(!TextUtils.isEmpty(mModel.team_name)){
                    if(mModel.team_name.equals(mModel.team_A_name)){
                        mTeamATv.setTextColor(mContext.getResources().getColor(R.color.match_notify_yellow));
                        mTeamBTv.setTextColor(mContext.getResources().getColor(R.color.lib_color_font7));
                    } else{
                        mTeamATv.setTextColor(mContext.getResources().getColor(R.color.lib_color_font7));
                        mTeamBTv.setTextColor(mContext.getResources().getColor(R.color.match_notify_yellow));
                    }
                }
            } else if("soccer_change".equals(mModel.type)){
                mTypeTv.setText(mContext.getResources().getString(R.string.match_goal));
                // An empty goal_team skips all styling; "team_A" enlarges A's score to 18, and any
                // other non-empty value is treated as team B scoring.
                if(!TextUtils.isEmpty(mModel.goal_team))
                    if("team_A".equals(mModel.goal_team)){
                        mTeamSoccerA.setTextSize(18);
                        mTeamSoccerB.setTextSize(14);
                        mTeamSoccerA.setTextColor(mContext.getResources().getColor(R.color.match_notify_yellow));
                        mTeamSoccerB.setTextColor(mContext.getResources().getColor(R.color.lib_color_font7));
                    } else {
                        mTeamSoccerA.setTextSize(14);
                        mTeamSoccerB.setTextSize(18);
                        mTeamSoccerA.setTextColor(mContext.getResources().getColor(R.color.lib_color_font7));
                        mTeamSoccerB.setTextColor(mContext.getResources().getColor(R.color.match_notify_yellow));
                    }
            }
        }

    }

    private void playSound() {
    }

    /**
     * Implemented by whoever creates the view through the two-argument constructor; it is called
     * during construction, before setData.
     */
    public interface DeleteViewCallBack{

        void deleteViewCallBack();

    }

}
