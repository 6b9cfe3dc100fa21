/*
 * Shows at most five user search results and opens a profile screen when a row is tapped. The row
 * layout is picked from the total list size rather than per row. getView inflates a layout when no
 * view is recycled, and fills the address and like fields only when the list holds exactly one
 * user. It then sets the avatar, the name and a click listener for every row. Each row's listener
 * keeps its own model and builds the profile intent from it.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvador.lottery.PersonalInfoCenterActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.ProfileUser;
import com.ralvador.lottery.model.SearchModel;
import com.ralvador.lottery.model.SearchUsersModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ViewFinder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SearchUsersAdapter extends BaseAdapter{
	
	private Context context;
	private List<SearchUsersModel> list;
	
	public SearchUsersAdapter(Context context, List<SearchUsersModel> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// Caps the row count at five: eight users give 5 rows, three give 3, and a null or empty
		// list gives 0.
		return (list == null || list.size()==0)?0:( (list.size() <=5)?list.size():5 );
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// A size of 1 uses the single-user layout, 2 uses the two-user layout, and three or
			// more share the third. The layout is fixed when the view is created, so a recycled
			// view keeps the layout it was inflated with.
			switch (list.size()) {
			case 1 :
				convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_user_item1, null);
				break;
			case 2 :
				convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_user_item2, null);
				break;
			case 3 :
			case 4 :
			case 5 :
				convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_user_item3, null);
				break;
			default:
				convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_user_item3, null);
				break;
			}
		}
		// Only the single-user layout fills the address and like fields, and its gender and medal
		// views are hidden.
		if(list.size()==1){
			convertView.findViewById(R.id.gender).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_medal_id).setVisibility(View.GONE);
			
			TextView address,zan;
			String addressStr;
				
			address = (TextView) ViewFinder.findCachedView(convertView, R.id.address);
			zan = (TextView) ViewFinder.findCachedView(convertView, R.id.zan);
			if(list.get(position).region!=null){
				addressStr = TextUtils.isEmpty(list.get(position).region.phrase)?"":list.get(position).region.phrase;
				if(addressStr.length()>9){
					addressStr = addressStr.substring(0, 9) + "...";
				}
				address.setText(addressStr);
			}else {
				// Without a region, the location_unknow string is shown, clipped at nine
				// characters like a real phrase.
				addressStr = context.getResources().getString(R.string.location_unknow);
				if(addressStr.length()>9){
					addressStr = addressStr.substring(0, 9) + "...";
				}
				address.setText(addressStr);
			}
			String zanCount = ""+list.get(position).up_total;
			if(zanCount.length()>6){
				zanCount = zanCount.substring(0, 6) + "...";
			}
			zan.setText(String.format("获得%1$s个赞", zanCount));
		}
			SimpleDraweeView image;
			TextView name;
			
			image = (SimpleDraweeView) ViewFinder.findCachedView(convertView, R.id.image);
			name = (TextView) ViewFinder.findCachedView(convertView, R.id.name);
			image.setImageURI(CommonUtils.toUri(list.get(position).avatar));
			name.setText(Html.fromHtml(TextUtils.isEmpty(list.get(position).username)?context.getString(R.string.null_value):list.get(position).username));
			
			// A new listener is set on every bind, so a recycled row opens the user it now shows,
			// not the earlier one.
			convertView.setOnClickListener(new  ProfileClickListener(list.get(position)));
		return convertView;
	}
	
	/**
	 * Receives SearchUsersModel rows typed as SearchModel. Only their avatar and id are read.
	 */
	class ProfileClickListener implements View.OnClickListener{

		SearchModel searchModel;
		public ProfileClickListener(SearchModel searchModel) {
			this.searchModel = searchModel;
		}
		
		@Override
		public void onClick(View v) {
			// Builds a ProfileUser with the avatar, the id as text and an empty username. It
			// passes it under the "profile_user" extra to PersonalInfoCenterActivity.
			Intent intent = new Intent(context, PersonalInfoCenterActivity.class);
			ProfileUser profileUser = new ProfileUser();
			profileUser.setAvatar(searchModel.avatar);
			profileUser.setId(String.valueOf(searchModel.id));
			profileUser.setUsername("");
			intent.putExtra("profile_user", profileUser);
			context.startActivity(intent);
		}
	}
}
