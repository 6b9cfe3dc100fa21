/*
 * Shows a player's career as one row per PersonCareerListEntity: season, competition, team and
 * per-season statistics. getView reuses or inflates a row, caches its text views in a holder, and
 * copies each entity field into them. Substitute appearances are not read from the entity but
 * derived as appearances minus lineups, falling back to "0" when either value is missing or not a
 * whole number. A null list counts as empty.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.PersonCareerListEntity;

import java.util.List;

public class CareerAdapter extends BaseAdapter {

	Context context;
	List<PersonCareerListEntity> careerList;

	public CareerAdapter(Context context, List<PersonCareerListEntity> careerList) {
		this.context = context;
		this.careerList = careerList;
	}

	public List<PersonCareerListEntity> getCareerList() {
		return careerList;
	}

	/**
	 * Replaces the reference only. Call notifyDataSetChanged afterwards so the list redraws.
	 */
	public void setCareerList(List<PersonCareerListEntity> careerList) {
		this.careerList = careerList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a row.
		return careerList ==null ? 0:careerList.size();
	}

	@Override
	public PersonCareerListEntity getItem(int position) {
		return careerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CareerViewHolder viewHolder;
		// A row is inflated only when no recycled row is offered. The holder stored as the tag
		// avoids repeating the findViewById lookups on reuse.
		if (convertView == null) {
			viewHolder = new CareerViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.playinfo_career, null);
			setupChildViews(convertView, viewHolder);
		
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CareerViewHolder) convertView.getTag();
		}
		
		PersonCareerListEntity tempEntity = careerList.get(position);
		setChildViewData(viewHolder, tempEntity);

		return convertView;
	}
	
	private final class CareerViewHolder {
		private TextView seasonText;
		private TextView competitionText;
		private TextView teamText;
		private TextView appearancesText;
		private TextView lineupsText;
		private TextView goalsText;
		private TextView assistsText;
		private TextView yellowCardsText;
		private TextView redCardsText;
		private TextView substitutesText;
	}
	
	private void setupChildViews(View convertView, CareerViewHolder viewHolder) {
		viewHolder.seasonText = (TextView) convertView.findViewById(R.id.season_name);
		viewHolder.competitionText = (TextView) convertView.findViewById(R.id.competition_name);
		viewHolder.teamText = (TextView) convertView.findViewById(R.id.team_name);
		viewHolder.appearancesText = (TextView) convertView.findViewById(R.id.appearancesInfo);
		viewHolder.lineupsText = (TextView) convertView.findViewById(R.id.lineupInfo);
		viewHolder.goalsText = (TextView) convertView.findViewById(R.id.goalInfo);
		viewHolder.assistsText = (TextView) convertView.findViewById(R.id.assistsInfo);
		viewHolder.yellowCardsText = (TextView) convertView.findViewById(R.id.yellowInfo);
		viewHolder.redCardsText = (TextView) convertView.findViewById(R.id.redInfo);
		viewHolder.substitutesText = (TextView) convertView.findViewById(R.id.subInfo);
	}
	
	private void setChildViewData(CareerViewHolder viewHolder, PersonCareerListEntity tempEntity) {
		viewHolder.seasonText.setText(tempEntity.getSeason_name());
		viewHolder.competitionText.setText(tempEntity.getCompetition_name());
		viewHolder.teamText.setText(tempEntity.getTeam_name());
		viewHolder.appearancesText.setText(tempEntity.getAppearances());
		viewHolder.lineupsText.setText(tempEntity.getLineups());
		viewHolder.goalsText.setText(tempEntity.getGoals());
		viewHolder.assistsText.setText(tempEntity.getAssists());
		viewHolder.yellowCardsText.setText(tempEntity.getYellow_cards());
		viewHolder.redCardsText.setText(tempEntity.getRed_cards());
		try {
			// Both values must be non-empty and not the "-" placeholder. For example, appearances
			// "12" and lineups "9" give "3", while a "-" or "" in either field gives "0".
			if (!tempEntity.getAppearances().equals("-") && !tempEntity.getAppearances().equals("") && 
					!tempEntity.getLineups().equals("-") && !tempEntity.getLineups().equals("") ) {
				viewHolder.substitutesText.setText(Integer
						.toString(Integer.parseInt(tempEntity.getAppearances())
								- Integer.parseInt(tempEntity.getLineups())));
			} else {
				viewHolder.substitutesText.setText("0");
			}
		} catch (Exception e) {
			viewHolder.substitutesText.setText("0");
		}


	}

}
