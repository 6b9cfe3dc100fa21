/*
 * A standings header row that sets fixed pixel widths for nine columns as fractions of the screen
 * width. The widths are computed only on the first inflation of any instance and stored in public
 * static fields that every instance shares and other code can read. The private width field
 * doubles as the flag that marks them as computed. The team column takes whatever the other eight
 * leave after integer division.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvador.lottery.R;

public class StandScoreTitleView extends LinearLayout {


    /**
     * These are zero until the first instance finishes inflating; after that they hold pixel
     * widths.
     */
    public  static int standings_item_number = 0;
    public  static int standings_item_ico = 0;
    public  static int standing_item_team = 0;
    public static  int standing_item_top_toolbar_round = 0;
    public static  int standing_item_top_toolbar_win = 0;
    public static  int standing_item_top_toolbar_draw = 0;
    public static  int standing_item_top_toolbar_lose = 0;
    public static  int standing_item_top_toolbar_goal_conceded = 0;
    public static  int standing_item_top_toolbar_point = 0;

    /**
     * Screen width at the first inflation; 0 means the column widths have not been computed yet.
     */
    private static  int width = 0;

    public StandScoreTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StandScoreTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandScoreTitleView(Context context) {
        super(context);

    }


    @Override
    protected void onFinishInflate() {
        // For a 1080 px screen, /14 gives 77, /10 gives 108 and /7 gives 154. The result is number
        // 77, icon 108, round, win, draw and lose 77 each, goals and points 154 each, which sums
        // to 801 and leaves 279 for the team. The widths are not recomputed if the screen width
        // later changes.
        if(width == 0){
            width = getResources().getDisplayMetrics().widthPixels;
            // columns are fractions of the full screen width; the team column takes what is left
            int remaining = width;
            remaining = remaining - (standings_item_number = width / 14);
            remaining = remaining - (standings_item_ico  = width / 10);
            remaining = remaining - (standing_item_top_toolbar_round = width / 14);
            remaining = remaining - (standing_item_top_toolbar_win = width / 14);
            remaining = remaining - (standing_item_top_toolbar_draw = width / 14);
            remaining = remaining - (standing_item_top_toolbar_lose = width / 14);
            remaining = remaining - (standing_item_top_toolbar_goal_conceded = width / 7);
            remaining = remaining - (standing_item_top_toolbar_point = width / 7);
            standing_item_team = remaining;
        }
        // Each column's XML layout params are replaced with the computed width and a wrap-content
        // height. The layout must contain all nine ids, or findViewById returns null.
        findViewById(R.id.standings_item_number).setLayoutParams(new LinearLayout.LayoutParams(standings_item_number , LayoutParams.WRAP_CONTENT));
        findViewById(R.id.standings_item_ico).setLayoutParams(new LinearLayout.LayoutParams(standings_item_ico , LayoutParams.WRAP_CONTENT));
        findViewById(R.id.standing_item_team).setLayoutParams(new LinearLayout.LayoutParams(standing_item_team , LayoutParams.WRAP_CONTENT));
        findViewById(R.id.standing_item_top_toolbar_round).setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_round , LayoutParams.WRAP_CONTENT));
        findViewById(R.id.standing_item_top_toolbar_win).setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_win , LayoutParams.WRAP_CONTENT));
        findViewById(R.id.standing_item_top_toolbar_draw).setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_draw , LayoutParams.WRAP_CONTENT));
        findViewById(R.id.standing_item_top_toolbar_lose).setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_lose , LayoutParams.WRAP_CONTENT));
        findViewById(R.id.standing_item_top_toolbar_goal_conceded).setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_goal_conceded , LayoutParams.WRAP_CONTENT));
        findViewById(R.id.standing_item_top_toolbar_point).setLayoutParams(new LinearLayout.LayoutParams(standing_item_top_toolbar_point , LayoutParams.WRAP_CONTENT));
        super.onFinishInflate();

    }

}
