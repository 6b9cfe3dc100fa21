/*
 * A header row for a ranking table with five columns (rank number, player, team icon, team and
 * count), each given a fixed pixel width as a fraction of the screen width. The widths are
 * computed only on the first inflation of any instance and kept in public static fields that other
 * code can read. The count column takes whatever width the other four leave. The text setters fill
 * the columns after inflation.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

public class ShootScoreTitleView extends LinearLayout {

    TextView assistrank_item_number;
    TextView assistrank_item_player;
    TextView assistrank_item_count;
    TextView assistrank_item_team;
    /**
     * These static widths are shared by every instance, and a width of 0 means they have not been
     * computed yet.
     */
    public static  int assistrank_item_numberWidth = 0;
    public static int assistrank_item_playerWidth = 0;
    public static int assistrank_item_team_icoWidth = 0;
    public static int assistrank_item_teamWidth = 0;
    public static int assistrank_item_countWidth = 0;
    public static  int width = 0;

    public ShootScoreTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShootScoreTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShootScoreTitleView(Context context) {
        super(context);

    }

    @Override
    protected void onFinishInflate() {
        // The widths are computed only once per process, from the screen width at that moment. For
        // a 1080 px screen: number 108, player 324, team icon 108, team 270 (3/12), and count gets
        // the remaining 270.
        if(width == 0){
            width = getResources().getDisplayMetrics().widthPixels;
            assistrank_item_countWidth = width;
            assistrank_item_numberWidth = width / 10;
            assistrank_item_countWidth = assistrank_item_countWidth - assistrank_item_numberWidth;
            assistrank_item_playerWidth = width * 3 / 10;
            assistrank_item_countWidth = assistrank_item_countWidth - assistrank_item_playerWidth;
            assistrank_item_team_icoWidth = width / 10;
            assistrank_item_countWidth = assistrank_item_countWidth - assistrank_item_team_icoWidth;
            assistrank_item_teamWidth = width * 3 / 12;
            assistrank_item_countWidth = assistrank_item_countWidth - assistrank_item_teamWidth;
        }
        assistrank_item_number = (TextView) findViewById(R.id.view_shoot_score_assistrank_item_number);
        // Each column's XML layout params are replaced with the computed width and a wrap-content
        // height. The layout must contain all five ids, or findViewById returns null here.
        assistrank_item_number.setLayoutParams(new LinearLayout.LayoutParams(assistrank_item_numberWidth , LayoutParams.WRAP_CONTENT));
        assistrank_item_player = (TextView) findViewById(R.id.view_shoot_score_assistrank_item_player);
        assistrank_item_player.setLayoutParams(new LinearLayout.LayoutParams(assistrank_item_playerWidth , LayoutParams.WRAP_CONTENT));
        View assistrank_item_team_ico = findViewById(R.id.view_shoot_score_assistrank_item_team_ico);
        assistrank_item_team_ico.setLayoutParams(new LinearLayout.LayoutParams(assistrank_item_team_icoWidth , LayoutParams.WRAP_CONTENT));
        assistrank_item_team = (TextView) findViewById(R.id.view_shoot_score_assistrank_item_team);
        assistrank_item_team.setLayoutParams(new LinearLayout.LayoutParams(assistrank_item_teamWidth , LayoutParams.WRAP_CONTENT));
        assistrank_item_count = (TextView) findViewById(R.id.view_shoot_score_assistrank_item_count);
        assistrank_item_count.setLayoutParams(new LinearLayout.LayoutParams(assistrank_item_countWidth , LayoutParams.WRAP_CONTENT));
        super.onFinishInflate();
    }

    /**
     * Before onFinishInflate the field is null, and the call is ignored.
     */
    public void setCountTextView(String name) {
        if (assistrank_item_count != null) {
            assistrank_item_count.setText(name);
        }
    }

    /**
     * The three text updates are each skipped if their view is null, but the padding reset on the
     * team view is not guarded, so call this only after inflation.
     */
    public void setSecondTitle(String playerName, String teamName, String assistCount) {
        if (assistrank_item_player != null) {
            assistrank_item_player.setText(playerName);
        }
        if (assistrank_item_team != null) {
            assistrank_item_team.setText(teamName);
        }
        if (assistrank_item_count != null) {
            assistrank_item_count.setText(assistCount);
        }
        assistrank_item_team.setPadding(0, 0, 0, 0);
    }
}
