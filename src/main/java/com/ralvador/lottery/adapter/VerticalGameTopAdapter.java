/*
 * Supplies rows for a VerticalGameTopView. Each item is a NewsInfoEntityTwo holding up to two game
 * entries, shown as the two icon-and-title halves of one inflated row. createItemView builds an
 * empty row and bindItemView fills it from any item, so one row view can be reused for different
 * items. The constructor rejects a null or empty list, so an adapter built through it always
 * reports at least one item.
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

public class VerticalGameTopAdapter {

    private List<GameCenterEntity.NewsInfoEntityTwo> newsList ;

    public VerticalGameTopAdapter(List<GameCenterEntity.NewsInfoEntityTwo> newsList){
        this.newsList=newsList;
        // A null or empty list throws a RuntimeException, so callers must check their data before
        // constructing the adapter.
        if(newsList == null || newsList.isEmpty()){
            throw new RuntimeException("nothing to show");
        }
    }

    private OnDataChangedListener dataChangedListener;

    public void setDataChangedListener(OnDataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }
    public int getItemCount() {
        return newsList == null ? 0:newsList.size();
    }

    public GameCenterEntity.NewsInfoEntityTwo getItem(int position) {
        // Delegates straight to List.get, so an out-of-range position throws
        // IndexOutOfBoundsException.
        return newsList.get(position);
    }
    public View createItemView(VerticalGameTopView parent){

        // Inflated with a null root, so the view is not attached to the parent and the layout's
        // root layout_ attributes are not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_vertical_top,null);
        return v;
    }

    public void bindItemView(View item, GameCenterEntity.NewsInfoEntityTwo newsInfoEntityTwo){

        TextView tvTitle1 = (TextView) item.findViewById(R.id.tv_title1);
        TextView tvTitle2 = (TextView) item.findViewById(R.id.tv_title2);
        SimpleDraweeView sdIcon1 = (SimpleDraweeView) item.findViewById(R.id.icon_game1);
        SimpleDraweeView sdIcon2 = (SimpleDraweeView) item.findViewById(R.id.icon_game2);
        LinearLayout llt1 = (LinearLayout) item.findViewById(R.id.layout1);
        LinearLayout llt2 = (LinearLayout) item.findViewById(R.id.layout2);

        // A null item leaves the row's views exactly as they were.
        if(newsInfoEntityTwo!=null){
            if(newsInfoEntityTwo.getNewsInfoEntity1() != null){
                llt1.setVisibility(View.VISIBLE);
                GameCenterEntity.NewsInfoEntity info = newsInfoEntityTwo.getNewsInfoEntity1();
                sdIcon1.setImageURI(CommonUtils.toUri(info.getIcon()));
                // The title shows the pattern text, but only when both pattern and value are
                // non-empty; otherwise it is cleared so a reused row does not keep old text.
                if(TextUtils.isEmpty(info.getPattern()) || TextUtils.isEmpty(info.getValue())){
                    tvTitle1.setText("");
                }else{
                    tvTitle1.setText(info.getPattern());
                }
            }else{
                // A missing first entry collapses its half entirely, unlike the cleared title,
                // which keeps its space.
                llt1.setVisibility(View.GONE);
            }

            if(newsInfoEntityTwo.getNewsInfoEntity2() != null){
                llt2.setVisibility(View.VISIBLE);
                GameCenterEntity.NewsInfoEntity info = newsInfoEntityTwo.getNewsInfoEntity2();
                sdIcon2.setImageURI(CommonUtils.toUri(info.getIcon()));
                if(TextUtils.isEmpty(info.getPattern()) || TextUtils.isEmpty(info.getValue())){
                    tvTitle2.setText("");
                }else{
                    tvTitle2.setText(info.getPattern());
                }
            }else{
                llt2.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Callback with no arguments for a data change.
     */
    public interface OnDataChangedListener{
        void onChanged();
    }



}
