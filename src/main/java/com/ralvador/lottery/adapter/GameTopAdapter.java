/*
 * Inflates and fills rows for a vertical top-games view, where each row carries up to two game
 * entries, each shown as an icon and a title. The caller gets a row view from createView, picks an
 * entry with getItem and passes both to bindView, which fills the two halves independently. The
 * list is fixed at construction and must hold at least one entry.
 */
package com.ralvador.lottery.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.GameCenterEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.VerticalGameTopView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @ Description : 游戏列表适配器
 */

public class GameTopAdapter {

    private GameTopListener listener;
    private List<GameCenterEntity.NewsInfoEntityTwo> newsList;

    public interface GameTopListener {

    }

    /**
     * Rejects a null or empty list with a RuntimeException, so any constructed adapter has at
     * least one entry and getItem(0) is valid.
     */
    public GameTopAdapter(List<GameCenterEntity.NewsInfoEntityTwo> newsList) {
        this.newsList = newsList;
        if(newsList == null|| newsList.isEmpty()){
            throw  new RuntimeException("nothing to show");
        }
    }

    public void setListener(GameTopListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    /**
     * No bounds check here: a position outside 0 to getCount()-1 throws from List.get.
     */
    public GameCenterEntity.NewsInfoEntityTwo getItem(int position) {
        return newsList.get(position);
    }

    public View createView(VerticalGameTopView parent) {
        // Inflated with a null root, so the layout root's layout_* attributes are not turned into
        // layout params here; the caller attaches the view.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_vertical_top, null);
        return convertView;
    }

    public void bindView(View convertView, GameCenterEntity.NewsInfoEntityTwo item) {
        TextView tvTitle1 = (TextView) convertView.findViewById(R.id.tv_title1);
        TextView tvtitle2 = (TextView) convertView.findViewById(R.id.tv_title2);
        SimpleDraweeView icon1 = (SimpleDraweeView) convertView.findViewById(R.id.icon_game1);
        SimpleDraweeView icon2 = (SimpleDraweeView) convertView.findViewById(R.id.icon_game2);
        LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
        LinearLayout layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);

        // A null item leaves the view exactly as it was, including any visibility and text from an
        // earlier bind.
        if (item != null) {
            // Each half is shown only when its entry exists and is hidden with GONE otherwise, so
            // a row holding only a second entry collapses the first half.
            if (item.getNewsInfoEntity1() != null) {
                layout1.setVisibility(View.VISIBLE);
                GameCenterEntity.NewsInfoEntity newsInfoEntity = item.getNewsInfoEntity1();
                icon1.setImageURI(CommonUtils.toUri(newsInfoEntity.getIcon()));
                // The pattern is shown only when value is also non-empty; a non-empty pattern with
                // an empty value clears the title instead of showing the pattern.
                if (!TextUtils.isEmpty(newsInfoEntity.getPattern()) && !TextUtils.isEmpty(newsInfoEntity.getValue())) {
                    tvTitle1.setText(newsInfoEntity.getPattern());
                } else {
                    tvTitle1.setText("");
                }
            } else {
                layout1.setVisibility(View.GONE);
            }

            if (item.getNewsInfoEntity2() != null) {
                layout2.setVisibility(View.VISIBLE);
                GameCenterEntity.NewsInfoEntity newsInfoEntity = item.getNewsInfoEntity2();
                icon2.setImageURI(CommonUtils.toUri(newsInfoEntity.getIcon()));
                if (!TextUtils.isEmpty(newsInfoEntity.getPattern()) && !TextUtils.isEmpty(newsInfoEntity.getValue())) {
                    tvtitle2.setText(newsInfoEntity.getPattern());
                } else {
                    tvtitle2.setText("");
                }
            } else {
                layout2.setVisibility(View.GONE);
            }
        }
    }
}
