/*
 * Holds one recommended-game entry in a card whose width is a quarter of the default display, and
 * opens SoyoGameDetailActivity for that entry's game id when the enter button is tapped. The
 * constructors inflate the layout and bind its views. setData only stores the entity, which
 * onClick later reads, so setData has to run before the button is tapped.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.GameCenterEntity;
import com.ralvador.lottery.ui.game.SoyoGameDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class GameHomeNewView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Set only by setData and read by onClick; it stays null until setData runs.
     */
    private GameCenterEntity.RecomInfoEntity mGameNewModel;
    private SimpleDraweeView mGameIcon;
    private TextView mGameName;
    private Button mEnterBtn;
    private LinearLayout mLayoutGameNew;


    public GameHomeNewView(Context context) {
        // Passes null attributes so both constructors share the one inflate-and-bind path in
        // initView.
        this(context, null);
    }

    public GameHomeNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.view_game_new, this);
        mLayoutGameNew = (LinearLayout) view.findViewById(R.id.layout_game_new);
        mGameIcon = (SimpleDraweeView) view.findViewById(R.id.icon_game);
        mGameName = (TextView) view.findViewById(R.id.tv_game_name);
        mEnterBtn = (Button) view.findViewById(R.id.bt_enter);
        mEnterBtn.setOnClickListener(this);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // A quarter of the default display width in pixels, e.g. a 1080-pixel-wide display gives
        // 270; the height wraps its content.
        int width = wm.getDefaultDisplay().getWidth() / 4;
        mLayoutGameNew.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setData(GameCenterEntity.RecomInfoEntity recomInfoEntity) {
        this.mGameNewModel = recomInfoEntity;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_enter:
                // The game id is passed as its decimal string, e.g. 42 becomes "42".
                SoyoGameDetailActivity.start(mContext, String.valueOf(mGameNewModel.getGame_id()));
                break;

        }
    }
}
