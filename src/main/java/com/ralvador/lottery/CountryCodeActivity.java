/*
 * Builds the country dial-code picker from a JSON string stored in AppPreferences. Entries under
 * "recommend" are all filed under "#". Entries under "all" are grouped one level deeper, and each
 * gets the upper-case first letter of its pinyin name as its section. The combined list is sorted
 * by CountryCodeComparator and shown with a SideBar letter index. A tap returns the chosen
 * country, country_code and code to the caller as RESULT_OK.
 */
package com.ralvador.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvador.lottery.adapter.CountryCodeAdapter;
import com.ralvador.lottery.model.CountryCodeModel;
import com.ralvador.lottery.util.AppPreferences;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.CountryCodeComparator;
import com.ralvador.lottery.view.DeprecatedTitleView;
import com.ralvador.lottery.view.EmptyView;
import com.ralvador.lottery.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CountryCodeActivity extends BaseActivity
{

	private SideBar sideBar;
	private TextView dialog;
	private CountryCodeAdapter adapter;
	private ListView sortListView;
	private List<CountryCodeModel> list;
	private CountryCodeComparator pinyinComparator;
	private EmptyView mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_code);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title bar and its back listener are set up again on every resume, not just once.
		mTitleView = (DeprecatedTitleView) findViewById(R.id.titlebar_layout);
		mTitleView.setTitle(getString(R.string.select_country_area));
		mTitleView.setLeftButton(R.drawable.return_btn_style);
		mTitleView.setTitleViewListener(new DeprecatedTitleView.BaseTitleViewListener() {
			@Override
			public void onLeftClicked()
			{
				finish();
			}

		});
	}

	private void initViews()
	{
		pinyinComparator = new CountryCodeComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
		{

			@Override
			public void onTouchingLetterChanged(String s)
			{
				// Looks up the first row of the touched letter's section; -1 means no country
				// falls under that letter, and the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1)
				{
					sortListView.setSelection(position);
				}
			}
		});
		mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// This intent is used only as the result data for setResult; it is never started.
				Intent intent = new Intent(CountryCodeActivity.this, SmsVerifyActivity.class);
				intent.putExtra("country_code", ((CountryCodeModel) adapter.getItem(position)).country_code);
				intent.putExtra("code", ((CountryCodeModel) adapter.getItem(position)).code);
				intent.putExtra("country", ((CountryCodeModel) adapter.getItem(position)).country);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		list = new ArrayList<>();

		// Starts with no data; setList fills it once parsing has succeeded.
		adapter = new CountryCodeAdapter(this, null);
		sortListView.setAdapter(adapter);

		try
		{
			String countryStr = AppPreferences.getCountry(this);
			// An empty stored string shows the failure toast and ends the screen. A parse error in
			// the code below does the same through the catch block.
			if(TextUtils.isEmpty(countryStr)) {
				CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
				finish();
			}

			JSONObject root = new JSONObject(countryStr);

			JSONObject recommend = root.getJSONObject("recommend");

			Iterator<String> recommendIterator = recommend.keys();

			List<String> recommendKeyList = new ArrayList<>();

			while(recommendIterator.hasNext()) {
				recommendKeyList.add(recommendIterator.next().toString());
			}

			for (int i = 0; i < recommendKeyList.size(); i++) {

				CountryCodeModel model = new CountryCodeModel();

				JSONObject country = recommend.getJSONObject(recommendKeyList.get(i));

				model.country = country.getString("country");
				model.country_code = country.getString("country_code");
				model.code = country.getString("code");
				// Recommended entries all share the "#" section whatever their names.
				model.sortLetters = "#";

				list.add(model);
			}

			JSONObject all = root.getJSONObject("all");

			Iterator<String> allCountry = all.keys();

			List<String> allCountryKeyList = new ArrayList<>();

			while (allCountry.hasNext()) {
				allCountryKeyList.add(allCountry.next().toString());
			}

			// "all" maps group keys to objects, each of which maps entry keys to country objects,
			// so two key loops are needed.
			for (int i = 0; i < allCountryKeyList.size(); i++) {
				JSONObject countries = all.getJSONObject(allCountryKeyList.get(i));

				Iterator<String> countriesKey = countries.keys();

				List<String> countryKeyList = new ArrayList<>();

				while (countriesKey.hasNext()) {
					countryKeyList.add(countriesKey.next().toString());
				}

				for (int j = 0; j < countryKeyList.size(); j++) {

					CountryCodeModel model = new CountryCodeModel();

					JSONObject country = countries.getJSONObject(countryKeyList.get(j));

					model.country = country.getString("country");
					model.country_code = country.getString("country_code");
					model.code = country.getString("code");

					String pinyin = CommonUtils.getPinyin(model.country);
					// Only the first pinyin character is used. A pinyin starting with "m" gives
					// section "M"; any first character outside A–Z gives "#".
					String sortString = pinyin.substring(0, 1).toUpperCase();

					if (sortString.matches("[A-Z]"))
					{
						model.sortLetters = sortString.toUpperCase();
					}
					else
					{
						model.sortLetters = "#";
					}

					list.add(model);
				}
			}

			// Sorting happens after both groups are added, so recommended and regular entries are
			// ordered together by the comparator.
			Collections.sort(list, pinyinComparator);
			adapter.setList(list);
			mEmptyView.show(false);

		}catch (Exception e) {
			e.printStackTrace();
			CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
			mEmptyView.onEmpty();
			finish();
		}
	}

	/**
	 * Builds name-only models from an array and assigns sections by the same first-letter pinyin
	 * rule used in initViews.
	 */
	private List<CountryCodeModel> filledData(String[] strings)
	{
		List<CountryCodeModel> mSortList = new ArrayList<>();
		for (int i = 0; i < strings.length; i++)
		{
			CountryCodeModel sortModel = new CountryCodeModel();
			sortModel.setCountry(strings[i]);

			String pinyin = CommonUtils.getPinyin(strings[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]"))
			{
				sortModel.setSortLetters(sortString.toUpperCase());
			}
			else
			{
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}
}
