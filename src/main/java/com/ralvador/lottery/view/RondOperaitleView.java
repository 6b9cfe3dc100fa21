/*
 * Three-part navigation bar with previous, current and next areas that splits the screen width
 * among them and forwards each area's clicks to its own listener. onFinishInflate looks the parts
 * up and sizes them, so the layout must contain children with the preround, nowround and nextround
 * ids. setNowRoundText does nothing until then.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;

public class RondOperaitleView extends LinearLayout implements android.view.View.OnClickListener{
    private View preround;

    public RondOperaitleView(Context context) {
        super(context);
    }
    public RondOperaitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onFinishInflate() {
        // Each side part gets a third of the width and the middle gets the remainder, so the
        // widths always add up to the screen width: 1081 pixels gives 360, 360 and 361.
        int screen = this.getResources().getDisplayMetrics().widthPixels;
        this.preround = this.findViewById(R.id.preround);
        android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(screen / 3, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        this.preround.setLayoutParams(param);
        this.nextround = this.findViewById(R.id.nextround);
        param = new android.widget.LinearLayout.LayoutParams(screen / 3, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        this.nextround.setLayoutParams(param);
        this.nowround = (TextView) this.findViewById(R.id.nowround);
        param = new android.widget.LinearLayout.LayoutParams(screen - screen / 3 * 2, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        this.nowround.setLayoutParams(param);

        preround.setOnClickListener(this);
        nextround.setOnClickListener(this);
        nowround.setOnClickListener(this);
        super.onFinishInflate();
    }
    private View nextround;
    private TextView nowround;



    public void setNowRoundText(String text){
        if(nowround != null){
            nowround.setText(text);
        }
    }

    /**
     * Each part has its own listener slot, set through the three setters below, and any of them
     * can be left null.
     */
    private OnClickListener prefixListener,nextListener,nowListener;
    @Override
    public void onClick(View v) {
        // A click on a part whose listener is not set is ignored.
        if(v.getId() == R.id.preround && prefixListener != null){
            prefixListener.onClick(v);
        }else if(v.getId() == R.id.nextround && nextListener != null){
            nextListener.onClick(v);
        }else if(v.getId() == R.id.nowround && nowListener != null){
            nowListener.onClick(v);
        }

    }

    /**前一轮*/
    public void setPrefixClickListener(OnClickListener listener){
        this.prefixListener = listener;
    }
    /**后一轮*/
    public void setNextClickListener(OnClickListener listener){
        this.nextListener = listener;
    }
    /**当前轮*/
    public void setnowClickListener(OnClickListener listener){
        this.nowListener = listener;
    }

}
