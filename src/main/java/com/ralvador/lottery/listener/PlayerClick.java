/*
 * Opens the player info screen for one player id when a touch counts as a click.
 */
package com.ralvador.lottery.listener;

import android.content.Context;
import android.content.Intent;

import com.ralvador.lottery.PlayerInfoActivity;

public class PlayerClick extends CustomOnClickListener {
    Context context;
    String playerId;

    public PlayerClick(String playerId, Context context) {
        this.playerId = playerId;
        this.context = context;
    }

    @Override
    public boolean onClicked() {
        Intent mIntent = new Intent(context, PlayerInfoActivity.class);
        // The receiving screen must read the id under this same literal key. The true returned
        // below marks the release as handled.
        mIntent.putExtra("playerId", playerId);
        context.startActivity(mIntent);
        return true;
    }
}
