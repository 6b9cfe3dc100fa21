/*
 * Radio group that builds its own buttons from a string array. The first label uses one button
 * layout, inner labels another and the last label a third, with a divider image after every button
 * but the last. Labels and layouts come from XML attributes, built when inflation finishes, or
 * from the public setupViews overloads. Each button's id and tag equal its label index, so a
 * checked-change listener can map the checked id back to a position.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvador.lottery.R;

public class ComplexRadioGroup extends RadioGroup {

    /**
     * Layout resource ids for the first, middle and end buttons; each layout's root must be a
     * RadioButton, since it is cast directly.
     */
    private int mFirstBtnRef ;
    private int mMiddleBtnRef ;
    private int mEndBtnRef ;
    /**
     * Divider drawable. The default 0 means R.drawable.tab_line_bg, and only the five-argument
     * setupViews sets it.
     */
    private int mLineRef;

    private String[] mBtnArrays ;
    /**
     * Read from the firstChecked attribute, true when absent; decides whether button 0 starts
     * checked.
     */
    private boolean mFirstChecked;
    public ComplexRadioGroup(Context context) {
        super(context);
        // onFinishInflate does not run for views built in code, so users of this constructor must
        // call a public setupViews to get any buttons.
        init(null,0);
    }

    public ComplexRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs,int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ComplexRadioGroup, defStyle, 0);
        mFirstBtnRef = a.getResourceId(R.styleable.ComplexRadioGroup_firstBtnRef,0);
        mMiddleBtnRef = a.getResourceId(R.styleable.ComplexRadioGroup_middleBtnRef,0);
        mEndBtnRef = a.getResourceId(R.styleable.ComplexRadioGroup_endBtnRef,0);
        mFirstChecked = a.getBoolean(R.styleable.ComplexRadioGroup_firstChecked,true);
        int arrayId = a.getResourceId(R.styleable.ComplexRadioGroup_btnArrays,0);
        if(0 != arrayId){
            Resources res = getResources();
            mBtnArrays = res.getStringArray(arrayId);
        }
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // The XML must set btnArrays and the three button layout attributes, since setupViews
        // reads mBtnArrays[0] and inflates each layout.
        setupViews();
        super.onFinishInflate();
    }

    public void setupViews(String[] btnArrays,int firstBtnRef,int middleBtnRef,int endBtnRef,int lineRef){
        mLineRef = lineRef;
        setupViews(btnArrays,firstBtnRef,middleBtnRef,endBtnRef);
    }

    /**
     * Adds children without removing existing ones, so calling it on a group that already has
     * buttons appends a second set.
     */
    public void setupViews(String[] btnArrays,int firstBtnRef,int middleBtnRef,int endBtnRef){
        mBtnArrays = btnArrays;
        mFirstBtnRef = firstBtnRef;
        mMiddleBtnRef = middleBtnRef;
        mEndBtnRef = endBtnRef;
        setupViews();
    }
    private void setupViews(){
        // One shared params object with width 0 and weight 1 splits the row equally among buttons;
        // dividers get wrap-content width.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        //add first radio button
        View timeButton = inflater.inflate(mFirstBtnRef,null);
        RadioButton timerBtn = (RadioButton) timeButton;
        timerBtn.setText(mBtnArrays[0]);
        timerBtn.setTag(0);
        timerBtn.setId(0);
        if (mFirstChecked) {
            timerBtn.setChecked(true);
        }
        addView(timerBtn,params);
        View line = new ImageView(getContext());
        line.setBackgroundResource(mLineRef == 0 ? R.drawable.tab_line_bg : mLineRef);
        addView(line,new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
        //add middle radio button
        for (int i = 1,length = mBtnArrays.length -1; i < length; i++) {
            View middleButton = inflater.inflate(mMiddleBtnRef,null);
            RadioButton middleBtn = (RadioButton) middleButton;
            middleBtn.setText(mBtnArrays[i]);
            middleBtn.setTag(i);
            middleBtn.setId(i);
            addView(middleBtn,params);
            View line2 = new ImageView(getContext());
            line2.setBackgroundResource(mLineRef == 0 ? R.drawable.tab_line_bg : mLineRef);
            addView(line2,new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
        }

        //add end button
        View endView = inflater.inflate(mEndBtnRef,null);
        RadioButton endBtn = (RadioButton) endView;
        endBtn.setText(mBtnArrays[mBtnArrays.length -1]);
        endBtn.setTag(mBtnArrays.length -1);
        endBtn.setId(mBtnArrays.length -1);
        addView(endBtn,params);
    }
}
