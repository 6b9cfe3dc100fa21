/*
 * Drives a shopping-cart ListView whose rows are either warehouse headers (viewType 1) or goods
 * rows (viewType 0), each header followed by its goods. getView inflates one of two layouts by row
 * type and fills goods rows from the model: properties, prices, a quantity editor and stock
 * status. Selection and edit state live on the ShoppingCarModel objects themselves. Click
 * listeners flip isSelect, keep a header and its goods in step, and post SelectAllEvent and
 * CartChangedEvent through EventBus so ShoppingCarActivity can refresh totals and its select-all
 * box.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.ShoppingCarModel;
import com.ralvador.lottery.ui.mall.ShoppingCarActivity;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ViewFinder;
import com.ralvador.lottery.view.OrderEditTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter {

    /**
     * Held by reference, so the listeners and editor callbacks write isSelect, edit_item_count and
     * isChange straight into these models, and callers see those changes through getList.
     */
    private List<ShoppingCarModel> list;
    private Context context;

    public ShoppingCarAdapter(Context context, List<ShoppingCarModel> list) {
        this.list = list;
        this.context = context;
    }

    public List<ShoppingCarModel> getList() {
        return list;
    }

    /**
     * Replacing the list triggers a redraw, so rows are rebuilt from the new models.
     */
    public void setList(List<ShoppingCarModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, so getItemViewType must stay within 0..1 for ListView's recycler to hand
        // back a view of the matching kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A viewType other than 0 or 1 falls through to BaseAdapter's default of 0 and is drawn as
        // a goods row.
        switch (list.get(position).viewType) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItemViewType are not reached for a
        // missing list.
        return (list == null || list.size() == 0) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation happens only when nothing is recycled; a recycled view keeps the state of
        // whatever row it last showed, which is why every branch below resets the fields it uses.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.shoppingcar_listviewitem, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.shoppingcar_listviewitem_top, null);
                    break;
            }
        }
        switch (getItemViewType(position)) {
            case 0: {
                LinearLayout check_box_layout = (LinearLayout) ViewFinder.findCachedView(convertView, R.id.checkbox_layout);
                CheckBox checkBox = (CheckBox) ViewFinder.findCachedView(convertView, R.id.checkbox);
                SimpleDraweeView image = (SimpleDraweeView) ViewFinder.findCachedView(convertView, R.id.image);
                TextView title = (TextView) ViewFinder.findCachedView(convertView, R.id.goods_name);
                TextView attr_key_value_1 = (TextView) ViewFinder.findCachedView(convertView, R.id.goods_property1);
                TextView attr_key_value_2 = (TextView) ViewFinder.findCachedView(convertView, R.id.goods_property2);
                TextView sale_price = (TextView) ViewFinder.findCachedView(convertView, R.id.price);
                TextView list_price = (TextView) ViewFinder.findCachedView(convertView, R.id.old_price);
                TextView item_count = (TextView) ViewFinder.findCachedView(convertView, R.id.goods_num);
                TextView goods_stock = (TextView) ViewFinder.findCachedView(convertView, R.id.goods_stock);
                OrderEditTextView edit = (OrderEditTextView) ViewFinder.findCachedView(convertView, R.id.order_edit);
                TextView status = (TextView) ViewFinder.findCachedView(convertView, R.id.goods_status);
                RelativeLayout goods_pop = (RelativeLayout) ViewFinder.findCachedView(convertView, R.id.goods_pop);
                RelativeLayout goods_bottom = (RelativeLayout) ViewFinder.findCachedView(convertView, R.id.goods_bottom);
                // Both the checkbox and its surrounding layout get the same listener, so a tap on
                // either toggles the row.
                setCheckBoxState(checkBox, checkBox, position);
                setCheckBoxState(check_box_layout, checkBox, position);
                // In edit mode the quantity editor replaces the struck-through list price; the
                // price comparison below can change the list price's visibility again.
                if (list.get(position).enableEdit) {
                    showEdit(edit, true);
                    list_price.setVisibility(View.GONE);
                } else {
                    showEdit(edit, false);
                    list_price.setVisibility(View.VISIBLE);
                }
                title.setText(list.get(position).title);
                // At most two properties are shown as key, colon, value; with three or more, only
                // the first two appear.
                if (list.get(position).property == null || list.get(position).property.size() == 0) {
                    attr_key_value_1.setText("");
                    attr_key_value_2.setText("");
                } else if (list.get(position).property.size() == 1) {
                    attr_key_value_1.setText(list.get(position).property.get(0).key + context.getString(R.string.colon) + list.get(position).property.get(0).value);
                    attr_key_value_2.setText("");
                } else if (list.get(position).property.size() >= 1) {
                    attr_key_value_1.setText(list.get(position).property.get(0).key + context.getString(R.string.colon) + list.get(position).property.get(0).value);
                    attr_key_value_2.setText(list.get(position).property.get(1).key + context.getString(R.string.colon) + list.get(position).property.get(1).value);
                }
                //商品sale和list的价格设置
                if (TextUtils.isEmpty(list.get(position).sale_price)) {
                    sale_price.setText("");
                } else {
                    sale_price.setText(context.getString(R.string.goods_price, list.get(position).sale_price));
                }
                if (TextUtils.isEmpty(list.get(position).list_price)) {
                    list_price.setText("");
                } else {
                    list_price.setText(context.getString(R.string.goods_price, list.get(position).list_price));
                    list_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // Both prices must parse as numbers here, since parseDouble throws on other text.
                // For example, sale "99" and list "129" shows the struck "129", while sale "129"
                // and list "99" hides it.
                if (!TextUtils.isEmpty(list.get(position).list_price)
                        && !TextUtils.isEmpty(list.get(position).sale_price)) {
                    double a = Double.parseDouble(list.get(position).list_price);
                    double b = Double.parseDouble(list.get(position).sale_price);
                    if (b >= a) {
                        list_price.setVisibility(View.GONE);
                    } else {
                        list_price.setVisibility(View.VISIBLE);
                    }
                }
                image.setImageURI(CommonUtils.toUri(list.get(position).img_url + ""));
                item_count.setText(context.getString(R.string.goods_num, list.get(position).item_count));
                // With no status, the stock-dependent views keep whatever the recycled view last
                // showed.
                if (list.get(position).status != null) {
                    // Only sellable rows get a visible checkbox and a live quantity editor.
                    if (list.get(position).status.key.equals("in_stock") || list.get(position).status.key.equals("low_stock")) {
                        check_box_layout.setVisibility(View.VISIBLE);
                        // The callback captures this row's position. With item_count 2, entering 3
                        // stores edit_item_count 3 and isChange true; going back to 2 sets
                        // isChange false.
                        edit.setOnOrderEditCallBack(new OrderEditTextView.OnOrderEditCallBack() {
                            @Override
                            public void OnCallBack(int num) {
                                list.get(position).edit_item_count = num;
                                if(num!=list.get(position).item_count){
                                    list.get(position).isChange = true;
                                }else{
                                    list.get(position).isChange = false;
                                }
                            }
                        });
                        edit.setMax(list.get(position).stock);
                        // A pending edit (edit_item_count above 0) wins, so a quantity typed
                        // earlier survives scrolling; 0 falls back to the saved item_count.
                        edit.setText(list.get(position).edit_item_count > 0 ? (list.get(position).edit_item_count + "") : (list.get(position).item_count + ""));
                    }
                    // A status key outside these four leaves the pop, bottom bar and colours as
                    // the recycled view had them.
                    switch (list.get(position).status.key) {
                        case "in_stock":
                            goods_pop.setVisibility(View.GONE);
                            goods_bottom.setVisibility(View.GONE);
                            sale_price.setTextColor(context.getResources().getColor(R.color.goods_price));
                            title.setTextColor(context.getResources().getColor(R.color.goods_name));
                            break;
                        case "low_stock":
                            goods_pop.setVisibility(View.GONE);
                            // Low stock adds the bottom bar with the remaining count. INVISIBLE
                            // rather than GONE hides the checkbox but keeps its space, so the row
                            // layout does not shift.
                            goods_bottom.setVisibility(View.VISIBLE);
                            goods_stock.setText(String.format(context.getString(R.string.surplus_stock), list.get(position).stock));
                            sale_price.setTextColor(context.getResources().getColor(R.color.goods_price));
                            title.setTextColor(context.getResources().getColor(R.color.goods_name));
                            if (!list.get(position).enableEdit) {
                                check_box_layout.setVisibility(View.INVISIBLE);
                            } else {
                                check_box_layout.setVisibility(View.VISIBLE);
                            }

                            break;
                        // Unavailable goods show the status title in the pop, greyed text and no
                        // editor, whatever enableEdit says.
                        case "ordering":
                        case "sold_out":
                            status.setText(list.get(position).status.title);
                            goods_pop.setVisibility(View.VISIBLE);
                            goods_bottom.setVisibility(View.GONE);
                            sale_price.setTextColor(context.getResources().getColor(R.color.goods_size));
                            title.setTextColor(context.getResources().getColor(R.color.goods_size));
                            showEdit(edit, false);
                            if (!list.get(position).enableEdit) {
                                check_box_layout.setVisibility(View.INVISIBLE);
                            } else {
                                check_box_layout.setVisibility(View.VISIBLE);
                            }
                            // A recycled editor may still carry the callback from a sellable row,
                            // which would keep writing counts into that row's model.
                            edit.setOnOrderEditCallBack(null);
                            break;
                    }
                }

                break;
            }
            case 1: {
                LinearLayout check_box_layout = (LinearLayout) ViewFinder.findCachedView(convertView, R.id.checkbox_layout);
                CheckBox checkBox = (CheckBox) ViewFinder.findCachedView(convertView, R.id.checkbox);
                ((TextView) ViewFinder.findCachedView(convertView, R.id.warehouse)).setText(list.get(position).warehouse);
                setCheckBoxState(checkBox, checkBox, position);
                setCheckBoxState(check_box_layout, checkBox, position);

                break;
            }
        }
        return convertView;
    }

    /**
     * Visibility and canToast always change together, so a hidden editor has canToast false.
     */
    public void showEdit(OrderEditTextView edit, boolean is) {
        if (is) {
            edit.setVisibility(View.VISIBLE);
            edit.canToast = true;
        } else {
            edit.setVisibility(View.GONE);
            edit.canToast = false;
        }
    }

    /**
     * The checkbox mirrors the model, and the listener is rebound on every getView because
     * recycled views move between positions.
     */
    private void setCheckBoxState(View checkLayout, CheckBox checkBox, final int position) {
        if (list.get(position).isSelect) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkLayout.setOnClickListener(new CheckBoxListener(position));
    }

    /**
     * Handles a tap on any row: it toggles that row, updates the row's warehouse group, and
     * reports the new state to the activity.
     */
    class CheckBoxListener implements View.OnClickListener {
        private int position = 0;

        public CheckBoxListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // The toggle happens first, so the branches below see the new value.
            list.get(position).isSelect = !list.get(position).isSelect;
            int warehousePosition = 0;
            boolean sleFlag = true;
            //向上找到对应分类
            for (int i = position; i >= 0; i--) {
                if (list.get(i).viewType == 1) {
                    warehousePosition = i;
                    break;
                }
            }
            if (list.get(position).isSelect) {
                // Selecting a header selects every goods row that follows it with the same
                // warehouse_id.
                if (list.get(position).viewType == 1) {
                    setWarehouseSelected(true);
                } else {
                    // Selecting a goods row scans its group up to the next header, and the header
                    // turns on only when every goods row in the group is selected. For example,
                    // with a header at 3 and goods at 4 and 5, selecting 4 while 5 is off leaves
                    // the header off.
                    for (int i = warehousePosition + 1; i < list.size(); i++) {
                        if (list.get(i).viewType == 1) {
                            break;
                        } else {
                            if (!list.get(i).isSelect
                                    && list.get(i).viewType == 0) {
                                sleFlag = false;
                                break;
                            }
                        }
                    }
                    list.get(warehousePosition).isSelect = sleFlag;
                }
                // The select-all flag counts goods rows only; headers do not affect it.
                boolean isAllSelect = true;
                for (ShoppingCarModel model : list) {
                    if (!model.isSelect && model.viewType == 0) {
                        isAllSelect = false;
                        break;
                    }
                }
                EventBus.getDefault().post(new ShoppingCarActivity.SelectAllEvent(isAllSelect));
            } else {
                // Any deselection clears select-all and the group's header, and deselecting a
                // header also clears its goods.
                EventBus.getDefault().post(new ShoppingCarActivity.SelectAllEvent(false));
                list.get(warehousePosition).isSelect = false;
                if (list.get(position).viewType == 1) {
                    setWarehouseSelected(false);
                }
            }

            // Posted after every tap so the activity recomputes the cart.
            EventBus.getDefault().post(new ShoppingCarActivity.CartChangedEvent());
        }

        /**
         * Starts at the row after the tapped one and moves forward while rows carry the same
         * non-empty warehouse_id as the tapped row. It stops at the first empty or different id,
         * so it only reaches goods that sit directly under the header and share its id.
         */
        public void setWarehouseSelected(boolean isSelect) {
            for (int i = position + 1; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).warehouse_id)) {
                    if (list.get(i).warehouse_id.equals(list.get(position).warehouse_id)) {
                        list.get(i).isSelect = isSelect;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        }

    }


}
