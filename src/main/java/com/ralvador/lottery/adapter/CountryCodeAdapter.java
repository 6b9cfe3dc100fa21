package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.CountryCodeModel;

import java.util.ArrayList;
import java.util.List;

/** Countries sorted by their letter, each letter's first country under a letter heading; the side bar jumps by letter. */
public class CountryCodeAdapter extends BaseAdapter implements SectionIndexer {

    private final Context context;
    private List<CountryCodeModel> list;

    public CountryCodeAdapter(Context context, List<CountryCodeModel> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<CountryCodeModel>() : list;
    }

    public void setList(List<CountryCodeModel> list) {
        this.list = list == null ? new ArrayList<CountryCodeModel>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country_code, parent, false);
        }
        CountryCodeModel model = list.get(position);
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(model.sortLetters);
        } else {
            catalog.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(model.country);
        ((TextView) convertView.findViewById(R.id.code)).setText(model.code == null ? "" : "+" + model.code);
        return convertView;
    }

    /** First position whose letter is this one, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).sortLetters;
            if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String letters = list.get(position).sortLetters;
        return letters == null || letters.length() == 0 ? -1 : Character.toUpperCase(letters.charAt(0));
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
