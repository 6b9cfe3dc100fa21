/*
 * Shows a game center's game list, one GameItemView per entry, taken from a GameCenterEntity
 * passed in through the notifyDataSetChanged overload.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.GameCenterEntity;
import com.ralvador.lottery.view.GameItemView;

/**
 * 游戏管理适配器
 */

public class GameHomePageAdapter extends BaseAdapter {

    private Context mContext;
    private GameCenterEntity mGameCenterEntity;

    public GameHomePageAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole entity and then asks the list to redraw; until this is first called, the
     * adapter has no rows.
     */
    public void notifyDataSetChanged(GameCenterEntity gameCenterEntity) {
        mGameCenterEntity = gameCenterEntity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null entity or a null game list both count as zero rows.
        return mGameCenterEntity == null ? 0 : (mGameCenterEntity.getGame_list() == null ? 0 : mGameCenterEntity.getGame_list().size());
    }

    @Override
    public Object getItem(int position) {
        // Needs an entity and a list to have been set; if either is null, getCount is 0, so a list
        // view has no positions to ask for.
        return mGameCenterEntity.getGame_list().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_game_center, null);
            holder = new ViewHolder();
            holder.gameItem = (GameItemView) convertView.findViewById(R.id.view_game_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Null entries are skipped, so the item view keeps the data it already had.
        if (mGameCenterEntity.getGame_list() != null && mGameCenterEntity.getGame_list().size() > 0
                && mGameCenterEntity.getGame_list().get(position) != null) {
            holder.gameItem.setData(mGameCenterEntity.getGame_list().get(position));
        }
        return convertView;
    }

    class ViewHolder {
        GameItemView gameItem;
    }
}
