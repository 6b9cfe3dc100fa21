package com.ralvador.lottery.api;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 比赛条目的控件.
 */
public class ItemViewHolder {
    private TextView timeText;
    private TextView homeNameText;
    private TextView awayNameText;
    private ImageView homeLogo;
    private TextView scoreText;
    private TextView statusText;
    private ImageView awayLogo;
    private TextView minuteText;
    private TextView halfText;
    private TextView oddsText;
    private RelativeLayout rootLayout;
    private TextView dateText;

    public TextView getTimeText() {
        return timeText;
    }

    public void setTimeText(TextView timeText) {
        this.timeText = timeText;
    }

    public TextView getHomeNameText() {
        return homeNameText;
    }

    public void setHomeNameText(TextView homeNameText) {
        this.homeNameText = homeNameText;
    }

    public TextView getAwayNameText() {
        return awayNameText;
    }

    public void setAwayNameText(TextView awayNameText) {
        this.awayNameText = awayNameText;
    }

    public ImageView getHomeLogo() {
        return homeLogo;
    }

    public void setHomeLogo(ImageView homeLogo) {
        this.homeLogo = homeLogo;
    }

    public TextView getScoreText() {
        return scoreText;
    }

    public void setScoreText(TextView scoreText) {
        this.scoreText = scoreText;
    }

    public TextView getStatusText() {
        return statusText;
    }

    public void setStatusText(TextView statusText) {
        this.statusText = statusText;
    }

    public ImageView getAwayLogo() {
        return awayLogo;
    }

    public void setAwayLogo(ImageView awayLogo) {
        this.awayLogo = awayLogo;
    }

    public TextView getMinuteText() {
        return minuteText;
    }

    public void setMinuteText(TextView minuteText) {
        this.minuteText = minuteText;
    }

    public TextView getHalfText() {
        return halfText;
    }

    public void setHalfText(TextView halfText) {
        this.halfText = halfText;
    }

    public TextView getOddsText() {
        return oddsText;
    }

    public void setOddsText(TextView oddsText) {
        this.oddsText = oddsText;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void setRootLayout(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public TextView getDateText() {
        return dateText;
    }

    public void setDateText(TextView dateText) {
        this.dateText = dateText;
    }
}
