/*
 * Presents one game list entry whose type decides both whether a type marker image is shown and
 * which detail screen the enter button opens. The constructors inflate the layout and bind its
 * views. setData stores the entity and sets the marker's visibility, and onClick reads the same
 * stored entity. Type 1 hides the marker and opens SoyoGameDetailActivity; type 2 shows it and
 * opens MiniGameDetailActivity.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.GameCenterEntity;
import com.ralvador.lottery.ui.game.MiniGameDetailActivity;
import com.ralvador.lottery.ui.game.SoyoGameDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class GameItemView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Null until setData runs; setData and onClick both check for null, so a null entity leaves
     * the marker as it was and makes the button do nothing.
     */
    private GameCenterEntity.GameListEntity mGameModel;
    private SimpleDraweeView gameIcon;
    private TextView gameName,gameDescription,gametotal,gameBester;
    private Button enterBtn;
    private ImageView gameTypeImg;


    public GameItemView(Context context) {
        this(context, null);
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.view_game_item, this);
        gameTypeImg = (ImageView)view.findViewById(R.id.iv_game_type);
        gameIcon = (SimpleDraweeView) view.findViewById(R.id.icon_game);
        gameName = (TextView)view.findViewById(R.id.tv_game_name);
        gameDescription= (TextView)view.findViewById(R.id.tv_game_description);
        gameDescription= (TextView)view.findViewById(R.id.tv_game_description);
        gametotal = (TextView)view.findViewById(R.id.tv_total);
        gameBester = (TextView)view.findViewById(R.id.tv_bester);
        enterBtn = (Button)view.findViewById(R.id.bt_enter);
        // This view is the button's listener, so onClick picks its action by the clicked view's
        // id.
        enterBtn.setOnClickListener(this);
    }

    public void setData(GameCenterEntity.GameListEntity gameListEntity) {
       this.mGameModel = gameListEntity;
        // A type other than 1 or 2 leaves the marker with whatever visibility it had before this
        // call.
        if (mGameModel!=null){
            if (mGameModel.getType()==1){
                gameTypeImg.setVisibility(GONE);
            }else if (mGameModel.getType()==2){
                gameTypeImg.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_enter:
               if (mGameModel!=null){
                   // Any type other than 1 or 2 opens nothing; the game id is passed as a decimal
                   // string, e.g. 7 becomes "7".
                   if (mGameModel.getType()==1){
                       SoyoGameDetailActivity.start(mContext, String.valueOf(mGameModel.getGame_id()));
                   }else if (mGameModel.getType()==2){
                       MiniGameDetailActivity.start(mContext, String.valueOf(mGameModel.getGame_id()));
                   }
               }
                break;

        }
    }
}
