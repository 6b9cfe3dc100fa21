/*
 * Shop-window panel that holds four prebuilt grids of 4, 5, 6 and 9 image slots. `initView`
 * collects each grid's slots in order by building view ids from names. `setData` hides the panel
 * for missing data or calls `refreshUI`. `refreshUI` shows the one grid whose size matches the
 * entity's number, fills its slots with item icons and stores each item as the view's tag for
 * `onClick`.
 */
package com.ralvador.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.MallHomeIndexEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class NewGoodsListShowView extends RelativeLayout implements View.OnClickListener{
    private static final String TAG = "NewGoodsListShowView";
    LinearLayout mLayoutFour;
    LinearLayout mLayoutSix;
    LinearLayout mLayoutNine;
    LinearLayout mLayoutFive;
    /**
     * Slot lists for each grid, filled once in `initView`; list index i matches the layout view
     * whose id name ends in i.
     */
    ArrayList<SimpleDraweeView> mViewListFour = new ArrayList<>();
    ArrayList<SimpleDraweeView> mViewListFive= new ArrayList<>();
    ArrayList<SimpleDraweeView> mViewListSix= new ArrayList<>();
    ArrayList<SimpleDraweeView> mViewListNine= new ArrayList<>();

    public NewGoodsListShowView(Context context) {
        this(context,null);
    }

    public NewGoodsListShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewGoodsListShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        View.inflate(getContext(), R.layout.new_goods_layout,this);
        mLayoutFour = (LinearLayout) findViewById(R.id.layout_four);
        mLayoutSix = (LinearLayout) findViewById(R.id.layout_six);
        mLayoutNine = (LinearLayout)findViewById(R.id.layout_nine);
        mLayoutFive = (LinearLayout)findViewById(R.id.layout_five);

        // Each index goes into every grid big enough to hold it. For i from 0 to 3 that is all
        // four lists; i=4 goes into five, six and nine; i=5 into six and nine; i from 6 to 8 into
        // nine only. That leaves sizes 4, 5, 6 and 9, which the log below prints.
        for (int i = 0 ; i < 9 ; i ++){
            if (i >= 6){
                // The id comes from a name such as `sv_good_nine7`; if the layout has no such id,
                // `getIdentifier` returns 0 and the list gets a null entry.
                mViewListNine.add((SimpleDraweeView) findViewById(getResources().getIdentifier("sv_good_nine"+i,"id",getContext().getPackageName())));
            }else if (i >= 5){
                mViewListNine.add((SimpleDraweeView) findViewById(getResources().getIdentifier("sv_good_nine"+i,"id",getContext().getPackageName())));
                mViewListSix.add((SimpleDraweeView) findViewById(getResources().getIdentifier("sv_good_six"+i,"id",getContext().getPackageName())));
            }else if(i >= 4){
                mViewListNine.add((SimpleDraweeView) findViewById(getResources().getIdentifier("sv_good_nine"+i,"id",getContext().getPackageName())));
                mViewListSix.add((SimpleDraweeView) findViewById(getResources().getIdentifier("sv_good_six"+i,"id",getContext().getPackageName())));
                mViewListFive.add((SimpleDraweeView) findViewById(getResources().getIdentifier("sv_good_five"+i,"id",getContext().getPackageName())));
            }else{
                mViewListFour.add((SimpleDraweeView) findViewById(getResources().getIdentifier("sv_good_four"+i,"id",getContext().getPackageName())));
                mViewListFive.add((SimpleDraweeView) findViewById(getResources().getIdentifier("sv_good_five"+i,"id",getContext().getPackageName())));
                mViewListSix.add((SimpleDraweeView) findViewById(getResources().getIdentifier("sv_good_six"+i,"id",getContext().getPackageName())));
                mViewListNine.add((SimpleDraweeView) findViewById(getResources().getIdentifier("sv_good_nine"+i,"id",getContext().getPackageName())));
            }
        }
        Log.d(TAG, "initView: "+mViewListFour.size()+"   "+mViewListFive.size()+"   "+mViewListSix.size()+"   "+mViewListNine.size());

    }

    public void setData(MallHomeIndexEntity.ShopWindowEntity shopWindowEntity){
        // With a non-null entity, a non-null but empty item list still goes to `refreshUI`, which
        // shows the matching grid with no slot changed.
        if (shopWindowEntity == null || shopWindowEntity.getItems() == null){
            this.setVisibility(GONE);
        }else{
            refreshUI(shopWindowEntity);
        }
    }

    private void refreshUI(MallHomeIndexEntity.ShopWindowEntity mData){
        // Any number other than 4, 5, 6 or 9 leaves every visibility and slot as it was. The item
        // count is independent of the number: with a number of 6 and 4 items, slots 0 to 3 get new
        // icons and tags while slots 4 and 5 keep whatever they had before.
        switch (mData.getNum()){
            case 4:
                // The panel is made visible again here because an earlier `setData` call with null
                // data may have hidden it.
                setVisibility(VISIBLE);
                mLayoutFour.setVisibility(VISIBLE);
                mLayoutFive.setVisibility(GONE);
                mLayoutSix.setVisibility(GONE);
                mLayoutNine.setVisibility(GONE);
                for (int i = 0 ; i < mData.getItems().size(); i ++){
                    // Items beyond the grid's slot count are dropped; with 7 items and a number of
                    // 4, only the first 4 are shown.
                    if (i < mViewListFour.size()){
                        SimpleDraweeView v = mViewListFour.get(i);
                        v.setImageURI(CommonUtils.toUri(mData.getItems().get(i).getIcon()));
                        // The item itself is the tag, so `onClick` can get it back by checking the
                        // tag's type.
                        v.setTag(mData.getItems().get(i));
                        v.setOnClickListener(this);
                    }
                }
                break;
            case 5:
                setVisibility(VISIBLE);
                mLayoutFour.setVisibility(GONE);
                mLayoutFive.setVisibility(VISIBLE);
                mLayoutSix.setVisibility(GONE);
                mLayoutNine.setVisibility(GONE);
                for (int i = 0 ; i < mData.getItems().size(); i ++){
                    if (i < mViewListFive.size()){
                        SimpleDraweeView v = mViewListFive.get(i);
                        v.setImageURI(CommonUtils.toUri(mData.getItems().get(i).getIcon()));
                        v.setTag(mData.getItems().get(i));
                        v.setOnClickListener(this);
                    }
                }
                break;
            case 6:
                setVisibility(VISIBLE);
                mLayoutFour.setVisibility(GONE);
                mLayoutFive.setVisibility(GONE);
                mLayoutSix.setVisibility(VISIBLE);
                mLayoutNine.setVisibility(GONE);
                for (int i = 0 ; i < mData.getItems().size(); i ++){
                    if (i < mViewListSix.size()){
                        SimpleDraweeView v = mViewListSix.get(i);
                        v.setImageURI(CommonUtils.toUri(mData.getItems().get(i).getIcon()));
                        v.setTag(mData.getItems().get(i));
                        v.setOnClickListener(this);
                    }
                }
                break;
            case 9:
                setVisibility(VISIBLE);
                mLayoutFour.setVisibility(GONE);
                mLayoutFive.setVisibility(GONE);
                mLayoutSix.setVisibility(GONE);
                mLayoutNine.setVisibility(VISIBLE);
                for (int i = 0 ; i < mData.getItems().size(); i ++){
                    if (i < mViewListNine.size()){
                        SimpleDraweeView v = mViewListNine.get(i);
                        v.setImageURI(CommonUtils.toUri(mData.getItems().get(i).getIcon()));
                        v.setTag(mData.getItems().get(i));
                        v.setOnClickListener(this);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged by `refreshUI` pass this type check.
        if (v.getTag() instanceof MallHomeIndexEntity.ShopWindowEntity.ItemsEntity){
            // TODO: 点击跳转
        }

    }
}
