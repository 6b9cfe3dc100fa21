/*
 * Opens the team info screen for one team id when a touch counts as a click, and flags the launch
 * as a game-round view.
 */
package com.ralvador.lottery.listener;

import android.content.Context;
import android.content.Intent;

import com.ralvador.lottery.TeamInfoActivity;

public class TeamOnTouchListener extends CustomOnClickListener {
    
    private String teamId;
    private Context context;
    
    public TeamOnTouchListener(String teamId, Context context) {
        super();
        this.teamId = teamId; 
        this.context = context;
    }

    @Override
    boolean onClicked() {
        Intent mIntent = new Intent(context, TeamInfoActivity.class);
        mIntent.putExtra("teamId", teamId);
        // Both extras use literal keys that the team screen must match, and isGameround is always
        // true from this listener.
        mIntent.putExtra("isGameround", true);
        context.startActivity(mIntent);
         return true;
    }
    
}
