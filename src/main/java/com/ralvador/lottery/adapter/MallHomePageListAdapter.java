/*
 * Feeds a ListView with the mall home page: a list of MallHomePageItemEntity rows, each drawn with
 * one of eleven row layouts chosen by the entity's UI type. getItemViewType maps each row to a
 * type, with null rows mapped to the title layout. getView inflates that type's layout on first
 * use, sizes its children from the screen width read in the constructor, and caches the children
 * in a holder stored as the view's tag. It then binds the entity's data, or clears the views when
 * data is missing. Data arrives through setData or addData, and neither one notifies the list, so
 * callers must trigger a redraw. Special-subject and card rows send taps through SchemeRouter and
 * log a click event to two analytics services.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.entity.CommodityShowItemEntity;
import com.ralvador.lottery.entity.MallHomePageItemEntity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.view.CommodityShowItemView;
import com.ralvador.lottery.view.MallDiyCategoryView;
import com.ralvador.lottery.view.MallHeadGalleryView;
import com.ralvador.lottery.view.MallHorizontalCardView;
import com.ralvador.lottery.view.MallHorizontalListView;
import com.ralvador.lottery.view.MallLargeView;
import com.ralvador.lottery.view.RecommendShowItemChildView;
import com.ralvador.lottery.view.TypeTitle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

public class MallHomePageListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MallHomePageItemEntity> mList;
    /**
     * Screen width in pixels, read once in the constructor. Every row's child sizes are computed
     * from this value, so views that are already sized do not follow a later width change.
     */
    private int mScreenWidth = 0;
    /**
     * Handed to the header gallery only when its row is first inflated (type 8), so it must be set
     * before that row is created to reach it.
     */
    private MallHeadGalleryView.ViewPagerInterceptTouchEventListener mViewPagerInterceptTouchEventListener;

    public MallHomePageListAdapter(Context context) {
        this.mContext = context;

        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public void setPagerInterceptTouchEventListener(MallHeadGalleryView.ViewPagerInterceptTouchEventListener listener) {
        this.mViewPagerInterceptTouchEventListener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy, so a later addData appends into that same list.
     * The ListView redraws only after the caller calls notifyDataSetChanged.
     */
    public void setData(List<MallHomePageItemEntity> list) {
        mList = list;
    }

    /**
     * Creates a list when setData was never called or was given null. A null argument makes addAll
     * throw.
     */
    public void addData(List<MallHomePageItemEntity> list) {
        if (mList == null) {
            mList = new ArrayList<MallHomePageItemEntity>();
        }
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        // Returns zero before any data is set, which keeps the ListView from calling getItem or
        // getView on a null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MallHomePageItemEntity getItem(int position) {
        return mList.get(position);
    }

    /**
     * Returns null both when no list has been set and when the list is empty.
     */
    public MallHomePageItemEntity getLastItem() {
        if (mList == null || mList.isEmpty()) {
            return null;
        }
        return mList.get(mList.size() - 1);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to an entity when rows are
        // inserted or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item may be null. getItemViewType maps a null entry to type 0, and the title branch then
        // clears its view.
        MallHomePageItemEntity item = mList.get(position);
        int type = getItemViewType(position);
        // The ListView only hands back a convertView of the same view type, which is what keeps
        // each branch's cast of getTag to its own holder valid.
        switch (type) {
            case 0: { // title
                TypeTitleHolder hold = null;
                // On first use the layout is inflated, its children are looked up once and kept in
                // the holder, and recycled rows skip findViewById.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_recommend_type_title, null);
                    hold = new TypeTitleHolder();
                    hold.titleView = (TypeTitle) convertView;

                    convertView.setTag(hold);
                } else {
                    hold = (TypeTitleHolder) convertView.getTag();
                }

                if (item != null) {
                    hold.titleView.setData(item.getTitleName(), item.getTitleUrl(), item.getIndex());
                } else {
                    hold.titleView.clearView();
                }
            }
            break;
            case 1: { // 2 x n grid
                RecommendHolder hold = null;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_recommend_2xn_parent, null);
                    hold = new RecommendHolder();

                    // Two children share the width left after a margin. For example, with a width
                    // of 1080 and dip2px returning 90 for 30, each child gets (1080-90)/2 = 495.
                    int childWidth = (mScreenWidth - CommonUtils.dip2px(mContext, 30)) / 2;

                    hold.left = (RecommendShowItemChildView) convertView.findViewById(R.id.left);
                    ViewGroup.LayoutParams leftParams = hold.left.getLayoutParams();
                    leftParams.width = childWidth;
                    // Uses a 340:200 aspect ratio. With childWidth 495 the height is 495*200/340 =
                    // 291 after integer division.
                    leftParams.height = childWidth * 200 / 340;
                    hold.left.setLayoutParams(leftParams);

                    hold.right = (RecommendShowItemChildView) convertView.findViewById(R.id.right);
                    ViewGroup.LayoutParams rightParams = hold.right.getLayoutParams();
                    rightParams.width = childWidth;
                    rightParams.height = childWidth * 200 / 340;
                    hold.right.setLayoutParams(rightParams);

                    convertView.setTag(hold);
                } else {
                    hold = (RecommendHolder) convertView.getTag();
                }

                // Without a sub-model both halves are cleared, so a recycled row shows nothing
                // from its earlier entity.
                if (item == null || item.getSubItemModel() == null) {
                    hold.left.clearView();
                    hold.right.clearView();
                } else {
                    if (item.getSubItemModel().getLeft() != null) {
                        // Copies the row's index onto the sub-entity before binding, so the entity
                        // carries the same index that is also passed as an argument.
                        item.getSubItemModel().getLeft().setIndex(item.getIndex());
                        hold.left.setEntityData(item.getSubItemModel().getLeft(), item.getIndex());
                    } else {
                        hold.left.clearView();
                    }
                    if (item.getSubItemModel().getRight() != null) {
                        // Made visible again because a recycled row may have hidden it for an
                        // earlier entity with no right item. INVISIBLE rather than GONE keeps the
                        // slot's space in the layout.
                        hold.right.setVisibility(View.VISIBLE);
                        item.getSubItemModel().getRight().setIndex(item.getIndex());
                        hold.right.setEntityData(item.getSubItemModel().getRight(), item.getIndex());
                    } else {
                        hold.right.setVisibility(View.INVISIBLE);
                    }
                }

            }
            break;
            case 2: { // special subject
                SpecialSubjectHolder hold = null;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_recommend_type_specialsubject, null);
                    hold = new SpecialSubjectHolder();
                    hold.picture = (SimpleDraweeView) convertView.findViewById(R.id.pic);
                    ViewGroup.LayoutParams picLayoutParams = hold.picture.getLayoutParams();
                    // The picture spans the screen minus a margin at a 2:1 ratio. For example,
                    // 1080 minus 60 gives 1020 wide and 510 high.
                    picLayoutParams.width = mScreenWidth - CommonUtils.dip2px(mContext, 20);
                    picLayoutParams.height = picLayoutParams.width / 2;
                    hold.picture.setLayoutParams(picLayoutParams);
                    hold.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                    hold.background = (LinearLayout) convertView.findViewById(R.id.background);
                    convertView.setTag(hold);
                } else {
                    hold = (SpecialSubjectHolder) convertView.getTag();
                }

                // Clears the image, the text and the click listener, so a reused view keeps
                // nothing from its previous row.
                if (item == null || item.getModel() == null) {
                    hold.picture.setImageURI(CommonUtils.toUri(""));
                    hold.titleText.setText("");
                    hold.background.setOnClickListener(null);
                } else {
                    if (item.getModel().getImg_url() != null) {
                        hold.picture.setImageURI(CommonUtils.toUri(item.getModel().getImg_url()));
                    }
                    if (item.getModel().getName() != null) {
                        hold.titleText.setText(item.getModel().getName());
                    }
                    // Declared final so the anonymous listener can capture it.
                    final String scheme = item.getModel().getScheme();
                    if (scheme != null) {
                        hold.background.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The activity starts, and the click is recorded to Umeng and
                                // Countly, only when SchemeRouter resolves the scheme to an
                                // Intent. An unresolved scheme makes the tap do nothing.
                                Intent mallIntent = SchemeRouter.resolveIntent(mContext, scheme);
                                if (mallIntent != null) {
                                    mContext.startActivity(mallIntent);
                                    MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_main_product_click");
                                    Countly.sharedInstance().recordEvent("mall_main_product_click");
                                }
                            }
                        });
                    } else {
                        // Removing the listener matters for recycled views, which would otherwise
                        // still open the previous row's target.
                        hold.background.setOnClickListener(null);
                    }

                }

            }
            break;
            case 3: { // horizontal list
                HorizontalListHolder hold = null;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_recommend_type_horizontal, null);
                    hold = new HorizontalListHolder();
                    hold.horizontalList = (MallHorizontalListView) convertView.findViewById(R.id.mall_horizontal);

                    convertView.setTag(hold);
                } else {
                    hold = (HorizontalListHolder) convertView.getTag();
                }

                // Recomputed on every bind rather than stored in the holder. With a width of 1080
                // the list items get 864 by 432.
                int width = mScreenWidth * 4 / 5;
                int height = width / 2;

                // A missing item, model or data list clears the horizontal list instead of binding
                // it.
                if (item == null || item.getModel() == null || item.getModel().getData() == null) {
                    hold.horizontalList.clearView();
                } else {
                    hold.horizontalList.setData(item.getModel().getData(), width, height);
                }

            }
            break;
            case 4: { // one large and two small
                LargeAndSmallHolder hold = null;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_recommend_type_1and2, null);
                    hold = new LargeAndSmallHolder();
                    // The large child takes the same half width as type 1 at a taller 340:400
                    // ratio. With childWidth 495, topHeight is 495*400/340 = 582.
                    int childWidth = (mScreenWidth - CommonUtils.dip2px(mContext, 30)) / 2;
                    int topHeight = childWidth * 400 / 340;

                    hold.top = (MallLargeView) convertView.findViewById(R.id.top);
                    ViewGroup.LayoutParams fullParams = hold.top.getLayoutParams();
                    fullParams.width = childWidth;
                    fullParams.height = topHeight;
                    hold.top.setLayoutParams(fullParams);

                    hold.left = (RecommendShowItemChildView) convertView.findViewById(R.id.left);
                    // The two small children split the large child's height after a gap. With
                    // topHeight 582 and dip2px giving 30 for 10, each gets (582-30)/2 = 276.
                    int childHeight = (topHeight - CommonUtils.dip2px(mContext, 10)) / 2;
                    ViewGroup.LayoutParams leftParams = hold.left.getLayoutParams();
                    leftParams.width = childWidth;
                    leftParams.height = childHeight;
                    hold.left.setLayoutParams(leftParams);

                    hold.right = (RecommendShowItemChildView) convertView.findViewById(R.id.right);
                    ViewGroup.LayoutParams rightParams = hold.right.getLayoutParams();
                    rightParams.width = childWidth;
                    rightParams.height = childHeight;
                    hold.right.setLayoutParams(rightParams);

                    convertView.setTag(hold);
                } else {
                    hold = (LargeAndSmallHolder) convertView.getTag();
                }

                // A missing model or data list clears all three children. This branch returns
                // straight away instead of breaking out of the outer switch.
                if (item.getModel() == null || item.getModel().getData() == null) {
                    hold.top.clearView();
                    hold.left.clearView();
                    hold.right.clearView();
                    return convertView;
                }

                // Fills slots in order from the data list: 0 items clear all three, 1 fills top, 2
                // fill top and left, and 3 or more fill all three.
                switch (item.getModel().getData().size()) {
                    case 0:
                        hold.top.clearView();
                        hold.left.clearView();
                        hold.right.clearView();
                        return convertView;
                    case 1:
                        hold.top.setData(item.getModel().getData().get(0), item.getIndex());
                        hold.left.clearView();
                        hold.right.clearView();
                        return convertView;
                    case 2:
                        hold.top.setData(item.getModel().getData().get(0), item.getIndex());
                        hold.left.setEntityData(item.getModel().getData().get(1), item.getIndex());
                        hold.right.clearView();
                        return convertView;
                    // From the fourth entry on, items are not shown. Every case returns, so
                    // control never falls through into type 5.
                    default:
                        hold.top.setData(item.getModel().getData().get(0), item.getIndex());
                        hold.left.setEntityData(item.getModel().getData().get(1), item.getIndex());
                        hold.right.setEntityData(item.getModel().getData().get(2), item.getIndex());
                        return convertView;
                }
            }
            case 5: { // horizontal card
                HorizontalCardHolder hold = null;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_recommend_type_card, null);
                    hold = new HorizontalCardHolder();
                    hold.cardView = (MallHorizontalCardView) convertView.findViewById(R.id.horizontal_card);
                    hold.titleImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_title);
                    ViewGroup.LayoutParams layoutParams = hold.titleImage.getLayoutParams();
                    layoutParams.width = mScreenWidth;
                    // The title image spans the full width at a 16:7 ratio. For example, 1080 wide
                    // gives 7560/16 = 472 high.
                    layoutParams.height = mScreenWidth * 7 / 16;
                    hold.titleImage.setLayoutParams(layoutParams);
                    convertView.setTag(hold);
                } else {
                    hold = (HorizontalCardHolder) convertView.getTag();
                }

                // Card size comes from the width left after the margin. For example, (1080-90)*3/8
                // = 371 wide and 371*5/6 = 309 high.
                int width = (mScreenWidth - CommonUtils.dip2px(mContext, 30)) * 3 / 8;
                int height = width * 5 / 6;
                // Without a model, the card view gets null data and the title image is blanked
                // with its listener removed.
                if (item == null || item.getModel() == null) {
                    hold.cardView.setData(null, width, height, item.getIndex());
                    hold.titleImage.setImageURI(CommonUtils.toUri(""));
                    hold.titleImage.setOnClickListener(null);
                } else {
                    hold.cardView.setData(item.getModel().getData(), width, height, item.getIndex());
                    // Unlike the special-subject row, the URI is set here even when img_url is
                    // null, and it is passed straight to CommonUtils.toUri.
                    hold.titleImage.setImageURI(CommonUtils.toUri(item.getModel().getImg_url()));
                    if (item.getModel().getScheme() != null) {
                        final String scheme = item.getModel().getScheme();
                        hold.titleImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent mallIntent = SchemeRouter.resolveIntent(mContext, scheme);
                                if (mallIntent != null) {
                                    mContext.startActivity(mallIntent);
                                    MobclickAgent.onEvent(BaseApplication.getInstance(), "mall_main_product_click");
                                    Countly.sharedInstance().recordEvent("mall_main_product_click");
                                }
                            }
                        });
                    } else {
                        hold.titleImage.setOnClickListener(null);
                    }

                }

            }
            break;
            case 6: { // two large items
                LargeHolder hold = null;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_recommend_large, null);
                    hold = new LargeHolder();
                    hold.left = (MallLargeView) convertView.findViewById(R.id.left);

                    // Uses the same sizing as the large child of type 4. With a width of 1080 and
                    // dip2px giving 90 for 30, each child is 495 by 582.
                    int childWidth = (mScreenWidth - CommonUtils.dip2px(mContext, 30)) / 2;
                    int childHeight = childWidth * 400 / 340;
                    hold.left = (MallLargeView) convertView.findViewById(R.id.left);
                    ViewGroup.LayoutParams leftParams = hold.left.getLayoutParams();
                    leftParams.width = childWidth;
                    leftParams.height = childHeight;
                    hold.left.setLayoutParams(leftParams);

                    hold.right = (MallLargeView) convertView.findViewById(R.id.right);
                    ViewGroup.LayoutParams rightParams = hold.right.getLayoutParams();
                    rightParams.width = childWidth;
                    rightParams.height = childHeight;
                    hold.right.setLayoutParams(rightParams);

                    convertView.setTag(hold);
                } else {
                    hold = (LargeHolder) convertView.getTag();
                }

                if (item == null || item.getSubItemModel() == null) {
                    hold.left.clearView();
                    hold.right.clearView();
                    // Both slots are cleared and the right one is also hidden. The branch below
                    // shows it again when a right item is present.
                    hold.right.setVisibility(View.INVISIBLE);
                } else {
                    if (item.getSubItemModel().getLeft() != null) {
                        item.getSubItemModel().getLeft().setIndex(item.getIndex());
                        // Binds through MallLargeView.setData, where type 1 uses setEntityData on
                        // its child views.
                        hold.left.setData(item.getSubItemModel().getLeft(), item.getIndex());
                    } else {
                        hold.left.clearView();
                    }
                    if (item.getSubItemModel().getRight() != null) {
                        hold.right.setVisibility(View.VISIBLE);
                        item.getSubItemModel().getRight().setIndex(item.getIndex());
                        hold.right.setData(item.getSubItemModel().getRight(), item.getIndex());
                    } else {
                        hold.right.setVisibility(View.INVISIBLE);
                    }
                }

            }
            break;
            case 7: { // category grid
                DiyCategoryHolder hold = null;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_diy_category, null);
                    hold = new DiyCategoryHolder();
                    hold.categoryView = (MallDiyCategoryView) convertView;
                    convertView.setTag(hold);
                } else {
                    hold = (DiyCategoryHolder) convertView.getTag();
                }

                // Category icons are square at a tenth of the screen width, so 108 by 108 on a
                // 1080-pixel screen.
                int width = mScreenWidth / 10;
                int height = width;

                // A null item passes null categories, and the category view decides how to show
                // that.
                hold.categoryView.setCategoriesEntities(item == null ? null : item.getCategories(), width, height);

            }
            break;
            case 8: { // header gallery
                HeaderHolder hold = null;
                if (convertView == null) {
                    // The tag stays on the inflated root while the gallery is found inside it.
                    convertView = View.inflate(mContext, R.layout.view_mall_home_page_header, null);
                    hold = new HeaderHolder();
                    hold.headerGallery = (MallHeadGalleryView) convertView.findViewById(R.id.mall_header_gallery_view);
                    // The listener is attached only here, so the gallery keeps whatever value the
                    // field held when this row was first created.
                    hold.headerGallery.setViewPagerInterceptTouchEventListener(mViewPagerInterceptTouchEventListener);
                    convertView.setTag(hold);
                } else {
                    hold = (HeaderHolder) convertView.getTag();
                }

                // The slides are rebound on every getView, and a null item passes null.
                hold.headerGallery.setData(item != null ? item.getSlides() : null);
            }
            break;
            // Divider rows have no holder and no data. The view is built in code once and reused
            // unchanged.
            case 9: // divider space
                if (convertView == null) {
                    convertView = new View(this.mContext);
                    // AbsListView.LayoutParams is the params type ListView expects for its direct
                    // children, and the height is a fixed 10 passed through dip2px.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, 10)));
                    convertView.setBackgroundColor(this.mContext.getResources().getColor(R.color.search_news_diver));
                }
                break;
            case 10: { // commodity pair
                CommodityShowItemHolder hold = null;
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_commodity_show_4_listview, null);
                    hold = new CommodityShowItemHolder();
                    hold.commodityLeft = (CommodityShowItemView) convertView.findViewById(R.id.commodity_left);
                    hold.commodityRight = (CommodityShowItemView) convertView.findViewById(R.id.commodity_right);
                    convertView.setTag(hold);
                } else {
                    hold = (CommodityShowItemHolder) convertView.getTag();
                }

                // Both commodity views are cleared when the row has no recommends model.
                if (item == null || item.getRecommendsModel() == null) {
                    hold.commodityLeft.clearView();
                    hold.commodityRight.clearView();
                } else {
                    CommodityShowItemEntity left = item.getRecommendsModel().getCommodityShowItemEntityLeft();
                    CommodityShowItemEntity right = item.getRecommendsModel().getCommodityShowItemEntityRight();
                    // Each side is shown and bound when its entity exists, and made INVISIBLE
                    // otherwise. Setting VISIBLE first undoes hiding left over from a recycled
                    // row.
                    if (left != null) {
                        hold.commodityLeft.setVisibility(View.VISIBLE);
                        hold.commodityLeft.setCommodityShowItem(left);
                    } else {
                        hold.commodityLeft.setVisibility(View.INVISIBLE);
                    }
                    if (right != null) {
                        hold.commodityRight.setVisibility(View.VISIBLE);
                        hold.commodityRight.setCommodityShowItem(right);
                    } else {
                        hold.commodityRight.setVisibility(View.INVISIBLE);
                    }
                }
            }
            break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries fall back to type 0, the title row. getUIType must return a value from 0 to
        // 10, because ListView's recycler requires types below getViewTypeCount. A type with no
        // matching case reaches default and returns convertView as given.
        return mList.get(position) == null ? 0 : mList.get(position).getUIType();
    }

    @Override
    public int getViewTypeCount() {
        // Eleven types, 0 through 10, one for each case in getView.
        return 11;
    }

    /**
     * Holders cache each layout's child views. One is set as the tag of every inflated row and
     * read back when that row is reused.
     */
    class RecommendHolder {
        RecommendShowItemChildView left;
        RecommendShowItemChildView right;
    }

    /**
     * Holder for type 4: one large top child and two small children beside it.
     */
    class LargeAndSmallHolder {
        MallLargeView top;
        RecommendShowItemChildView left;
        RecommendShowItemChildView right;
    }

    /**
     * Holder for type 6: two large children side by side.
     */
    class LargeHolder {
        MallLargeView left;
        MallLargeView right;
    }

    class HorizontalListHolder {
        MallHorizontalListView horizontalList;
    }

    /**
     * Holder for type 5: the card list and the clickable title image above it.
     */
    class HorizontalCardHolder {
        MallHorizontalCardView cardView;
        SimpleDraweeView titleImage;
    }

    class TypeTitleHolder {
        TypeTitle titleView;
    }

    static class DiyCategoryHolder {
        MallDiyCategoryView categoryView;
    }

    static class HeaderHolder {
        MallHeadGalleryView headerGallery;
    }

    /**
     * Holder for type 2. The click listener goes on background, the whole row container, not on
     * the picture.
     */
    class SpecialSubjectHolder {
        LinearLayout background;
        SimpleDraweeView picture;
        TextView titleText;
    }

    /**
     * Holder for type 10. Each side is toggled between VISIBLE and INVISIBLE independently.
     */
    static class CommodityShowItemHolder {
        CommodityShowItemView commodityLeft;
        CommodityShowItemView commodityRight;
    }

}
