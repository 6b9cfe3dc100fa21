package com.ralvador.lottery.adapter;

import android.content.Context;

import com.ralvador.lottery.model.ScoreDetailModel;

import java.util.List;

/** Featured items under their headings, laid out as {@link CommonScoreFavorAdapter} lays out matches. */
public class FeaturedNewsAdapter extends CommonScoreFavorAdapter {

    public FeaturedNewsAdapter(Context context, List<ScoreDetailModel> list) {
        super(context, list);
    }
}
