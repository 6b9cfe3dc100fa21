/*
 * Shows a player's basic info, name and name description, passed in as fragment arguments.
 * onCreateView only inflates the layout and keeps it. onActivityCreated then calls init, which
 * finds the three TextViews and reads the arguments, and fills them, wrapping the description in
 * parentheses.
 */
package com.ralvador.lottery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvador.lottery.R;

/**
 * 基本信息
 */
public class OtherPlayerInfoFragment extends BaseFragment {

    private String info;
    private String name;
    private String name_dec;
    private TextView mTvInfo;
    private TextView mTvName;
    private TextView mTvNameDec;

    /**
     * Packs the three strings into the arguments Bundle that init reads back.
     */
    public static OtherPlayerInfoFragment newInstance(String info, String name, String name_dec) {
        OtherPlayerInfoFragment fragment = new OtherPlayerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        bundle.putString("name", name);
        bundle.putString("name_dec", name_dec);
        fragment.setArguments(bundle);
        return fragment;
    }
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because init looks up the TextViews in it after the view is created.
        view =   inflater.inflate(R.layout.fragment_other_player_info,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first, since it sets both the TextViews and the strings used below.
        init();
        mTvInfo.setText(info);
        mTvName.setText(name);
        mTvNameDec.setText("("+name_dec+")");
    }

    /**
     * 初始化布局
     */
    public void init(){
        mTvInfo = (TextView) view.findViewById(R.id.info);
        mTvName = (TextView) view.findViewById(R.id.name);
        mTvNameDec = (TextView) view.findViewById(R.id.name_desc);
        // Without arguments the three strings stay null.
        if(getArguments()!=null) {
            info = getArguments().getString("info");
            name = getArguments().getString("name");
            name_dec = getArguments().getString("name_dec");
        }
    }
}
