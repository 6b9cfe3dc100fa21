/*
 * Renders each EuroScoreModel as one row of a single layout: number, flag, name, total and five
 * score columns. getView inflates a row once, caches its child views in a holder stored as the
 * tag, and setChildViewData copies the model's fields into them on every bind. Every row has the
 * same grey background and grey line, and a touch anywhere on the row goes to TeamOnTouchListener
 * with the model id.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.listener.TeamOnTouchListener;
import com.ralvador.lottery.model.data.EuroScoreModel;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class EuroScoreCommonAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    private List<EuroScoreModel> list;
    private Context context;
    private int mType;

    public EuroScoreCommonAdapter(Context context, List<EuroScoreModel> list) {
        this.list = list;
        this.context = context;
    }

    public List<EuroScoreModel> getList() {
        return list;
    }

    /**
     * Replaces the list outright with no null or empty check; getCount reads its size, so it must
     * not be null. The adapter is not notified here.
     */
    public void setList(List<EuroScoreModel> list, int type) {
        this.list = list;
        mType = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EuroScoreModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EuroScoreHolder holder;
        if (convertView == null) {
            // 创建子布局
            holder = new EuroScoreHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.euro_common_item_layout, null);
            setupChildViews(convertView, holder); // 绑定子View
            convertView.setTag(holder);
        } else {
            // With only one row kind, any recycled view came from this method, so its tag is
            // always an EuroScoreHolder.
            holder = (EuroScoreHolder) convertView.getTag();
        }

        //列表使用灰色背景
        convertView.setBackgroundResource(R.drawable.lib_selector_item3_bg);
        // Styling is reapplied on every bind so that recycled rows look the same as new ones.
        holder.greyLine.setVisibility(View.VISIBLE);
        holder.greenLine.setVisibility(View.INVISIBLE);

        setChildViewData(holder, list.get(position), position); // 为子View绑定数据
        return convertView;
    }

    /**
     * 绑定子View
     */
    private void setupChildViews(View convertView, EuroScoreHolder holder) {
        holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
        holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
        holder.flagView = (SimpleDraweeView) convertView.findViewById(R.id.icon_nation);
        holder.nationNameText = (TextView) convertView.findViewById(R.id.tv_nation_name);
        holder.totalScoreText = (TextView) convertView.findViewById(R.id.tv_integral_all);
        holder.col1Text = (TextView) convertView.findViewById(R.id.tv_integral_1);
        holder.col2Text = (TextView) convertView.findViewById(R.id.tv_integral_2);
        holder.col3Text = (TextView) convertView.findViewById(R.id.tv_integral_3);
        holder.col4Text = (TextView) convertView.findViewById(R.id.tv_integral_4);
        holder.col5Text = (TextView) convertView.findViewById(R.id.tv_integral_5);
        holder.greenLine = convertView.findViewById(R.id.greenline_playerrank);
        holder.greyLine = convertView.findViewById(R.id.greyline_playerrank);
    }

    /**
     * 设置子View显示的数据
     */
    private void setChildViewData(EuroScoreHolder holder, EuroScoreModel model, int position) {
        // Concatenating with "" yields a String, so the CharSequence overload of setText is used.
        holder.numberText.setText(model.getSort() + "");
        // The flag URL is built from the model id and passed through CommonUtils.toUri to the
        // Fresco SimpleDraweeView, which loads it.
        holder.flagView.setImageURI(CommonUtils.toUri("http://img.scoreapp.example/data/pic/" + model.getId() + ".png"));
        // A null or empty field shows as empty text.
        holder.nationNameText.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
        holder.totalScoreText.setText(TextUtils.isEmpty(model.getTotalScore()) ? "" : model.getTotalScore());
        holder.col1Text.setText(TextUtils.isEmpty(model.getCol1()) ? "" : model.getCol1());
        holder.col2Text.setText(TextUtils.isEmpty(model.getCol2()) ? "" : model.getCol2());
        holder.col3Text.setText(TextUtils.isEmpty(model.getCol3()) ? "" : model.getCol3());
        holder.col4Text.setText(TextUtils.isEmpty(model.getCol4()) ? "" : model.getCol4());
        holder.col5Text.setText(TextUtils.isEmpty(model.getCol5()) ? "" : model.getCol5());
        // The whole row is touchable; the id is turned into a string for TeamOnTouchListener.
        holder.layout.setOnTouchListener(new TeamOnTouchListener(model.getId() + "", context));
    }

    /**
     * Cached child views of one row, filled by setupChildViews and stored as the row's tag.
     */
    private final class EuroScoreHolder {
        private LinearLayout layout;
        private TextView numberText;  // 序号
        private SimpleDraweeView flagView;  // 国旗
        private TextView nationNameText;  // 国家名字
        private TextView totalScoreText;  // 总分数
        private TextView col1Text;
        private TextView col2Text;
        private TextView col3Text;
        private TextView col4Text;
        private TextView col5Text;
        private View greenLine;
        private View greyLine;

    }

    @Override
    public void onMovedToScrapHeap(View view) {

    }
}
