package com.ralvador.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvador.lottery.adapter.ImagePagerAdapter;
import com.ralvador.lottery.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/** Pictures shown whole, one a page, from the one tapped; a tap on a picture closes the screen. */
public class ShowPicActivity extends BaseActivity {

    public static void showPictures(Context context, String url) {
        showPictures(context, new String[]{url}, null, 0);
    }

    public static void showPictures(Context context, String[] urls, int index) {
        showPictures(context, urls, null, index);
    }

    /** thumbs (may be null): smaller copies shown where a picture's url is empty. */
    public static void showPictures(Context context, String[] urls, String[] thumbs, int index) {
        if (urls == null || urls.length == 0) return;
        Intent intent = new Intent(context, ShowPicActivity.class);
        intent.putExtra("urls", urls);
        intent.putExtra("thumbs", thumbs);
        intent.putExtra("index", index);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private TextView mIndexView;
    private int mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        String[] urls = getIntent().getStringArrayExtra("urls");
        String[] thumbs = getIntent().getStringArrayExtra("thumbs");
        if (urls == null || urls.length == 0) {
            finish();
            return;
        }
        mCount = urls.length;
        List<ImagePagerAdapter.PageItem> items = new ArrayList<>();
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        for (int i = 0; i < urls.length; i++) {
            String url = !TextUtils.isEmpty(urls[i]) || thumbs == null || i >= thumbs.length ? urls[i] : thumbs[i];
            ImagePagerAdapter.PageItem item = new ImagePagerAdapter.PageItem();
            item.image = new SimpleDraweeView(this);
            item.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.image.setImageURI(CommonUtils.toUri(url));
            item.image.setOnClickListener(close);
            item.pageView = item.image;
            items.add(item);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        mIndexView = (TextView) findViewById(R.id.page_index);
        pager.setAdapter(new ImagePagerAdapter(items));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), mCount - 1));
        pager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        mIndexView.setVisibility(mCount > 1 ? View.VISIBLE : View.GONE);
        mIndexView.setText((position + 1) + "/" + mCount);
    }
}
