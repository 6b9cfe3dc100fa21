/*
 * Binds mixed search results to an Android ListView, choosing one of five row layouts from each
 * SearchModel's itemType and, for sport results, its data_type. getItemViewType maps each row to a
 * type from 0 to 4. getView inflates that type's layout only when no recycled view is passed in,
 * then fills it from the model at the same position, while getCount turns the list into a row
 * count. The list is the only data state; setList swaps it and tells the ListView to redraw. Long
 * texts are clipped to a fixed number of characters and given an ellipsis before display.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.SearchModel;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.ViewFinder;
import com.ralvador.lottery.view.TextViewFixTouchConsume;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter{

	private Context context;
	private List<SearchModel> list;
	/**
	 * Avatar margin in dp. It is converted to pixels with CommonUtils.dip2px on every bind, so the
	 * value gives the same physical size at any screen density.
	 */
	private final int MARGIN = 15;
	/**
	 * Stores the given list reference and calls notifyDataSetChanged, so the ListView asks again
	 * for the count and the rows.
	 */
	public void setList(List<SearchModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public List<SearchModel> getList() {
		return list;
	}

	public SearchResultAdapter(Context context, List<SearchModel> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Mapping: sport with data_type person gives 0 (player), any other sport gives 1 (team),
		// user gives 2, topic gives 3 and product gives 4. Any other itemType falls back to
		// BaseAdapter's default of 0. Every result must stay below getViewTypeCount, or ListView
		// recycling breaks.
		switch (list.get(position).itemType) {
		case "sport"    : return list.get(position).data_type.equals("person")?0:1;
		case "user"     : return 2;
		case "topic"    : return 3;
		case "product"  : return 4;
		default         : return super.getItemViewType(position);
		}
	}
	@Override
	public int getViewTypeCount() {
		// Must match the range getItemViewType returns (0 to 4). ListView keeps one recycle pool
		// per type, so a convertView handed to getView was built for the same type.
		return 5;
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives zero rows. Only the first element decides the counting mode
		// for the whole list.
		if(list != null && !list.isEmpty()){
			// products are shown two per row
			if(list.get(0).itemType.equals("product")){
				// Rounds up, so 5 products give 5/2 + 1 = 3 rows and 4 products give 2.
				return list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1;
			}
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed as items: this returns null and getItemId returns 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The first pass only inflates, and only when there is no recycled view. Reuse depends on
		// the per-type recycle pools, which guarantee a recycled view already has this type's
		// layout. Inflating with a null parent means the root layout parameters from XML are not
		// applied.
		switch (getItemViewType(position)) {
		case 0 :
			if(convertView==null)convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_player_result, null);
			break;
		case 1 :
			if(convertView==null)convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_team, null);
			break;
		case 2 :
			if(convertView==null)convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_user_item1_result, null);
			break;
		case 3 :
			if(convertView==null)convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_thread_result, null);
			break;
		case 4 :
			if(convertView==null)convertView = LayoutInflater.from(context).inflate(R.layout.item_commodity_show_4_search_shop_listview,null);
			break;
		}
		// The second pass fills the view for the same type. Every branch reads the model at this
		// position.
		switch (getItemViewType(position)) {
		case 0 :
		{
			TextView name,info,englishName;
			SimpleDraweeView image;
				
			name = (TextView) ViewFinder.findCachedView(convertView, R.id.name);
			englishName = (TextView) ViewFinder.findCachedView(convertView, R.id.english_name);
			info = (TextView) ViewFinder.findCachedView(convertView, R.id.info);
			image = (SimpleDraweeView) ViewFinder.findCachedView(convertView, R.id.image);
			// The name is set only when it is non-empty, while the other player fields fall back
			// to the null_value string.
			if(!TextUtils.isEmpty(list.get(position).person_name))
				name.setText(Html.fromHtml(list.get(position).person_name));
			englishName.setText(Html.fromHtml(TextUtils.isEmpty(list.get(position).person_en_name)?context.getString(R.string.null_value):list.get(position).person_en_name));
			String country = TextUtils.isEmpty(list.get(position).nationality)?context.getString(R.string.null_value):list.get(position).nationality;
			// Clips to six characters, so a nine-letter nationality shows its first six letters
			// followed by "...".
			if(country.length()>6){
				country = country.substring(0, 6) + "...";
			}
			String team = TextUtils.isEmpty(list.get(position).team)?context.getString(R.string.null_value):list.get(position).team;
			String reg = TextUtils.isEmpty(list.get(position).position)?context.getString(R.string.null_value):list.get(position).position;
			// search_player_info receives country, age, team and position, in that order.
			info.setText(String.format(context.getResources().getString(R.string.search_player_info),country,list.get(position).age,team,reg));
			image.setImageURI(CommonUtils.toUri(list.get(position).person_img));
			// The divider inside the player layout is hidden on every bind.
			convertView.findViewById(R.id.diver).setVisibility(View.GONE);
		}
		break;
		case 1 :
		{
			TextView name,capacity,court,country,englishName;
			SimpleDraweeView image;
	
			name = (TextView) ViewFinder.findCachedView(convertView, R.id.name);
			englishName = (TextView) ViewFinder.findCachedView(convertView, R.id.english_name);
			country = (TextView) ViewFinder.findCachedView(convertView, R.id.country);
			court = (TextView) ViewFinder.findCachedView(convertView, R.id.court);
			capacity = (TextView) ViewFinder.findCachedView(convertView, R.id.capacity);
			image = (SimpleDraweeView) ViewFinder.findCachedView(convertView, R.id.image);
			
			name.setText(Html.fromHtml(list.get(position).team_name));
			englishName.setText(Html.fromHtml(TextUtils.isEmpty(list.get(position).team_en_name)?"":list.get(position).team_en_name));
			String country_s = TextUtils.isEmpty(list.get(position).country)?context.getString(R.string.null_value):list.get(position).country;
			if(country_s.length()>6){
				country_s = country_s.substring(0, 6) + "...";
			}
			// A slash is appended so the country and the court read as one line.
			country.setText(country_s + "/");
			String court_s = TextUtils.isEmpty(list.get(position).venue_name)?context.getString(R.string.null_value):list.get(position).venue_name;
			// The court name allows seven characters before clipping, one more than the country.
			if(court_s.length()>7){
				court_s = court_s.substring(0, 7) + "...";
			}
			court.setText(court_s);
			String capacityStr = "";
			if(!TextUtils.isEmpty(list.get(position).venue_capacity))
				capacityStr = list.get(position).venue_capacity;
			// An empty capacity still goes through search_team_info, as an empty string.
			capacity.setText(String.format(context.getResources().getString(R.string.search_team_info),capacityStr));
			image.setImageURI(CommonUtils.toUri(list.get(position).team_img));
		}
		break;
		case 2 :
		{
			TextView address,zan;
			String addressStr;
			
			address = (TextView) ViewFinder.findCachedView(convertView, R.id.address);
			zan = (TextView) ViewFinder.findCachedView(convertView, R.id.zan);
			// A null region clears the address, and an empty phrase also gives empty text. Phrases
			// over nine characters are clipped.
			if(list.get(position).region!=null){
				addressStr = TextUtils.isEmpty(list.get(position).region.phrase)?"":list.get(position).region.phrase;
				if(addressStr.length()>9){
					addressStr = addressStr.substring(0, 9) + "...";
				}
				address.setText(addressStr);
			}else{
				address.setText("");
			}
			// The like total is turned into text and cut at six characters, so 1234567 shows as
			// 123456 followed by "...". The result is then placed into the fixed like-count
			// template.
			String zanCount = ""+list.get(position).up_total;
			if(zanCount.length()>6){
				zanCount = zanCount.substring(0, 6) + "...";
			}
			zan.setText(String.format("获得%1$s个赞", zanCount));
			
			SimpleDraweeView image = (SimpleDraweeView) ViewFinder.findCachedView(convertView, R.id.image);
			TextView name = (TextView) ViewFinder.findCachedView(convertView, R.id.name);
			image.setImageURI(CommonUtils.toUri(""+list.get(position).avatar));
			// The statement after this one resets the avatar margins on every bind: MARGIN dp on
			// the left, top and bottom, and none on the right. Its cast requires the avatar's
			// parent to be a RelativeLayout.
			name.setText(Html.fromHtml(TextUtils.isEmpty(list.get(position).username)?context.getString(R.string.null_value):list.get(position).username));
			((RelativeLayout.LayoutParams)image.getLayoutParams()).setMargins(CommonUtils.dip2px(context, MARGIN), CommonUtils.dip2px(context, MARGIN), 0, CommonUtils.dip2px(context, MARGIN));
			
			
			ImageView iv_male = (ImageView) ViewFinder.findCachedView(convertView, R.id.iv_male);
			ImageView iv_female = (ImageView) ViewFinder.findCachedView(convertView, R.id.iv_female);
			FrameLayout fl_sex_layout = (FrameLayout) ViewFinder.findCachedView(convertView, R.id.fl_sex_layout);
			ImageView tv_medal_id = (ImageView) ViewFinder.findCachedView(convertView,R.id.tv_medal_id);
			
			
            // An empty or "secret" gender hides the whole badge. "male" or "female" shows one icon
            // and hides the other, because a recycled row may have shown the opposite one. Any
            // other value hides the badge.
            if(TextUtils.isEmpty(list.get(position).gender)||"secret".equals(list.get(position).gender)){
                fl_sex_layout.setVisibility(View.GONE);
				
			}else{
				fl_sex_layout.setVisibility(View.VISIBLE);
				if("male".equals(list.get(position).gender)){
					iv_male.setVisibility(View.VISIBLE);
					iv_female.setVisibility(View.GONE);
				}else if("female".equals(list.get(position).gender)){
					iv_female.setVisibility(View.VISIBLE);
					iv_male.setVisibility(View.GONE);
				}else
					fl_sex_layout.setVisibility(View.GONE);
			}

			// INVISIBLE rather than GONE keeps the space the medal takes in the layout, whether or
			// not it is shown.
			tv_medal_id.setVisibility(list.get(position).medal_id>0?View.VISIBLE:View.INVISIBLE);
			

		}
		break;
		case 3 :
		{
			TextViewFixTouchConsume describe;
			TextView title,time;
			describe = (TextViewFixTouchConsume) ViewFinder.findCachedView(convertView, R.id.tv_describe);
			title = (TextView) ViewFinder.findCachedView(convertView, R.id.group_title);
			time = (TextView) ViewFinder.findCachedView(convertView, R.id.tv_time);
			
			// The description goes through Html.fromHtml, so markup in it renders as styled text.
			describe.setText(Html.fromHtml(list.get(position).description));
			
			// With an author, search_fav_comment receives the author's username and the group
			// title, each empty when missing. Without an author, only the group title is shown.
			if(list.get(position).author != null){
				title.setText(String.format(context.getString(R.string.search_fav_comment),
						TextUtils.isEmpty(list.get(position).author.username)?"":list.get(position).author.username,
								TextUtils.isEmpty(list.get(position).group_title)?"":list.get(position).group_title));
			}else title.setText(list.get(position).group_title);
			
			try {
				// Parses only a leading yyyy-MM-dd and formats it back, so any time after the date
				// is dropped. If parsing throws, the stack trace is printed and the time view
				// keeps its earlier text.
				Date lastDate = new SimpleDateFormat("yyyy-MM-dd").parse(list.get(position).created_at);
				time.setText(new SimpleDateFormat("yyyy-MM-dd").format(lastDate));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			RelativeLayout allImageLayout = (RelativeLayout) ViewFinder.findCachedView(convertView, R.id.image_layout);
			FrameLayout img1_layout = (FrameLayout) ViewFinder.findCachedView(convertView, R.id.img1_layout);
			FrameLayout img2_layout = (FrameLayout) ViewFinder.findCachedView(convertView, R.id.img2_layout);
			FrameLayout img3_layout = (FrameLayout) ViewFinder.findCachedView(convertView, R.id.img3_layout);
			ImageView imgmark1 = (ImageView) ViewFinder.findCachedView(convertView, R.id.img_mark1);
			ImageView imgmark2 = (ImageView) ViewFinder.findCachedView(convertView, R.id.img_mark2);
			ImageView imgmark3 = (ImageView) ViewFinder.findCachedView(convertView, R.id.img_mark3);
			SimpleDraweeView img1 = (SimpleDraweeView) ViewFinder.findCachedView(convertView, R.id.img1);
			SimpleDraweeView img2 = (SimpleDraweeView) ViewFinder.findCachedView(convertView, R.id.img2);
			SimpleDraweeView img3 = (SimpleDraweeView) ViewFinder.findCachedView(convertView, R.id.img3);
			TextView imageCount = (TextView) ViewFinder.findCachedView(convertView, R.id.album_count);
			// Hidden up front so a recycled row doesn't keep a count from an earlier row. Only the
			// branch for three or more attachments shows it again.
			imageCount.setVisibility(View.GONE);
			ImageView layer = (ImageView) ViewFinder.findCachedView(convertView, R.id.play1);
			
			// Videos take precedence over attachments: only the first video's thumbnail is shown,
			// in slot one, with the play overlay.
			if(list.get(position).videos != null && list.get(position).videos.size()>0){
				allImageLayout.setVisibility(View.VISIBLE);
				img1_layout.setVisibility(View.VISIBLE);
				img2_layout.setVisibility(View.GONE);
				img3_layout.setVisibility(View.GONE);
				imgmark1.setVisibility(View.GONE);
				layer.setVisibility(View.VISIBLE);
				img1.setImageURI(CommonUtils.toUri(list.get(position).videos.get(0).thumb));
			}else if(list.get(position).attachments_total > 0){
				allImageLayout.setVisibility(View.VISIBLE);
				layer.setVisibility(View.GONE);
				imgmark1.setVisibility(View.GONE);
				imgmark2.setVisibility(View.GONE);
				imgmark3.setVisibility(View.GONE);
				if(list.get(position).attachments_total == 1){
					img1_layout.setVisibility(View.VISIBLE);
					img2_layout.setVisibility(View.GONE);
					img3_layout.setVisibility(View.GONE);
					img1.setImageURI(CommonUtils.toUri(list.get(position).attachments.get(0).thumb));
					if(isGif(list.get(position).attachments.get(0).mime)){
						imgmark1.setVisibility(View.VISIBLE);
					}else{
						imgmark1.setVisibility(View.GONE);
					}
					imgmark2.setVisibility(View.GONE);
					imgmark3.setVisibility(View.GONE);
				}else if(list.get(position).attachments_total == 2){
					img1_layout.setVisibility(View.VISIBLE);
					img2_layout.setVisibility(View.VISIBLE);
					img3_layout.setVisibility(View.GONE);
					img1.setImageURI(CommonUtils.toUri(list.get(position).attachments.get(0).thumb));
					img2.setImageURI(CommonUtils.toUri(list.get(position).attachments.get(1).thumb));
					
					if(isGif(list.get(position).attachments.get(0).mime)){
						imgmark1.setVisibility(View.VISIBLE);
					}else{
						imgmark1.setVisibility(View.GONE);
					}
					
					if(isGif(list.get(position).attachments.get(1).mime)){
						imgmark2.setVisibility(View.VISIBLE);
					}else{
						imgmark2.setVisibility(View.GONE);
					}
					imgmark3.setVisibility(View.GONE);
					
				}else if(list.get(position).attachments_total >= 3){
					img1_layout.setVisibility(View.VISIBLE);
					img2_layout.setVisibility(View.VISIBLE);
					img3_layout.setVisibility(View.VISIBLE);
					
					img1.setImageURI(CommonUtils.toUri(list.get(position).attachments.get(0).thumb));
					img2.setImageURI(CommonUtils.toUri(list.get(position).attachments.get(1).thumb));
					img3.setImageURI(CommonUtils.toUri(list.get(position).attachments.get(2).thumb));
					
					// Above three, the total is written into album_count. For example, seven
					// attachments show three thumbnails and a count built from 7.
					if(list.get(position).attachments_total>3){
						imageCount.setVisibility(View.VISIBLE);
						imageCount.setText(context.getString(R.string.album_count, ""+list.get(position).attachments_total));
					}else{
						imageCount.setVisibility(View.GONE);
					}
					
					if(isGif(list.get(position).attachments.get(0).mime)){
						imgmark1.setVisibility(View.VISIBLE);
					}else{
						imgmark1.setVisibility(View.GONE);
					}
					
					if(isGif(list.get(position).attachments.get(1).mime)){
						imgmark2.setVisibility(View.VISIBLE);
					}else{
						imgmark2.setVisibility(View.GONE);
					}
					
					if(isGif(list.get(position).attachments.get(2).mime)){
						imgmark3.setVisibility(View.VISIBLE);
					}else{
						imgmark3.setVisibility(View.GONE);
					}
					
				}
			}else{
				// With no videos and no attachments, the whole image block is hidden.
				allImageLayout.setVisibility(View.GONE);
			}
				
		}break;
		case 4 :
			break;
		default :break;
		}
		return convertView;
	}
	
	private boolean isGif(String mime) {
		// True only for exactly "image/gif". A null or empty mime gives false without calling
		// equals.
		return !TextUtils.isEmpty(mime)&&mime.equals("image/gif");
	}
	
}
