/*
 * Hosts a match's live events page and lineups page in a ViewPager that changes page only when one
 * of two tab labels is tapped. onCreateView reads the match id and collapsing height from the
 * arguments and passes them to initData. initData builds both child fragments, installs the pager
 * adapter and selects the first tab. onClick moves the pager and swaps the labels' selected state
 * and text colour. setBattleData forwards lineup data from the host to the lineups page.
 */
package com.ralvador.lottery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.api.ApiUrls;
import com.ralvador.lottery.model.MatchFormationModel;
import com.ralvador.lottery.model.MatchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字曲播 实况
 */
public class TournamentLiveFragment extends BaseFragment implements View.OnClickListener {

    private String mMatchId;
    private Context mContext;
    /**
     * Height value handed unchanged to both child pages.
     */
    private int mCollapsingHeight;

    private ViewPager mViewPager;
    private TextView mOutsTv;
    private TextView mBattleTv;
    private TournamentNewLineupsFragment mBattleFrag;

    /**
     * Page 0 is the events fragment and page 1 the lineups fragment; the indices in onClick rely
     * on this order.
     */
    private List<Fragment> mListFrag = new ArrayList<>();

    /**
     * The keys written here are the ones onCreateView reads back.
     */
    public static TournamentLiveFragment newInstance(String matchId, int height) {
        TournamentLiveFragment instance = new TournamentLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("matchId", matchId);
        bundle.putInt("collapsingHeight", height);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tournament_live, container, false);
        getActivity().getIntent().getBundleExtra("");
        Bundle bundle = getArguments();
        mMatchId = bundle.getString("matchId");
        mCollapsingHeight = bundle.getInt("collapsingHeight");
        initData(view);
        return view;
    }

    private void initData(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mOutsTv = (TextView) view.findViewById(R.id.tv_outs);
        mBattleTv = (TextView) view.findViewById(R.id.tv_battle);
        mOutsTv.setOnClickListener(this);
        mBattleTv.setOnClickListener(this);
        // The events page gets a full URL built from the base URL and the match id.
        mListFrag.add(TournamentVideoFragment.newInstance(ApiUrls.lotteryBaseUrl + "/data/event/match/" + mMatchId, mCollapsingHeight, true));
        mBattleFrag = TournamentNewLineupsFragment.newInstance(mCollapsingHeight);
        mListFrag.add(mBattleFrag);
        mViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // With only two pages, a limit of 2 keeps both page fragments alive whichever one is
        // showing.
        mViewPager.setOffscreenPageLimit(2);
        // 禁止手势滑动切换页面
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch blocks swipe gestures, so the page changes only through
                // setCurrentItem in onClick.
                return true;
            }
        });
        mViewPager.setCurrentItem(0);
        // Matches the tv_outs branch of onClick: the selected label uses lib_color_font7 and the
        // other lib_color_font1.
        mOutsTv.setSelected(true);
        mBattleTv.setSelected(false);
        mOutsTv.setTextColor(getResources().getColor(R.color.lib_color_font7));
        mBattleTv.setTextColor(getResources().getColor(R.color.lib_color_font1));
    }

    /**
     * Serves pages straight from mListFrag, so its count and order follow that list.
     */
    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mListFrag.get(position);
        }

        @Override
        public int getCount() {
            return mListFrag.size();
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_outs:
                mViewPager.setCurrentItem(0);
                mOutsTv.setSelected(true);
                mBattleTv.setSelected(false);
                mOutsTv.setTextColor(getResources().getColor(R.color.lib_color_font7));
                mBattleTv.setTextColor(getResources().getColor(R.color.lib_color_font1));
                break;
            case R.id.tv_battle:
                mViewPager.setCurrentItem(1);
                mOutsTv.setSelected(false);
                mBattleTv.setSelected(true);
                mOutsTv.setTextColor(getResources().getColor(R.color.lib_color_font1));
                mBattleTv.setTextColor(getResources().getColor(R.color.lib_color_font7));
                break;
        }
    }

    /**
     * mBattleFrag is assigned in initData, so this must be called only after onCreateView has run.
     */
    public void setBattleData(MatchFormationModel matchFormationModel, MatchModel matchModel) {
        mBattleFrag.setupViews(matchFormationModel, matchModel);
    }

}
