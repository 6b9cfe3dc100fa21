package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.GoodsCommentListModel;
import com.ralvador.lottery.util.CommonUtils;

import java.util.List;

/** Pictures of a goods comment in a grid (comslist_image), each its thumbnail, a gif its own picture. */
public class MyGridAdapter extends BaseAdapter {

    private final List<GoodsCommentListModel.PicturesEntity> pictures;
    private final Context context;

    public MyGridAdapter(List<GoodsCommentListModel.PicturesEntity> pictures, Context context) {
        this.pictures = pictures;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public GoodsCommentListModel.PicturesEntity getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comslist_image, parent, false);
        }
        GoodsCommentListModel.PicturesEntity picture = getItem(position);
        String url = CommonUtils.isGifUrl(picture.getUrl()) || TextUtils.isEmpty(picture.getThumb_url())
                ? picture.getUrl() : picture.getThumb_url();
        ((SimpleDraweeView) convertView.findViewById(R.id.img1)).setImageURI(CommonUtils.toUri(url));
        convertView.findViewById(R.id.img_mark1).setVisibility(CommonUtils.isGifUrl(picture.getUrl()) ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.img_play).setVisibility(View.GONE);
        convertView.findViewById(R.id.long_pic).setVisibility(View.GONE);
        return convertView;
    }
}
