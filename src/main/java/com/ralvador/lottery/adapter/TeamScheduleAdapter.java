/*
 * Shows a team's match schedule in a RecyclerView, mixing match rows with competition header rows
 * that the pinned-header decoration can keep in view. getItemViewType marks an entry as a header
 * when its relate_type is "head"; onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills either the header title or the full match row. Each match row carries a
 * favourite toggle whose AttentionClickListener subscribes or unsubscribes the match, updates the
 * favourites table, then rebinds the whole list so the icons show the new state. Taps elsewhere on
 * a match row go to the listener passed to the constructor.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.db.LotteryDbDao;
import com.ralvador.lottery.entity.MatchEntity;
import com.ralvador.lottery.model.FavModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.CommonUtils;
import com.ralvador.lottery.util.DateUtil;
import com.ralvador.lottery.view.recyclerview.PinnedHeaderItemDecoration;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TeamScheduleAdapter extends RecyclerView.Adapter implements PinnedHeaderItemDecoration.PinnedHeaderAdapter {

  /**
   * Normal_TYPE is a match row and TOURNAME_TYPE a header; these are the values getItemViewType
   * returns and onCreateViewHolder switches on.
   */
  private  static final int Normal_TYPE=0,TOURNAME_TYPE=1;
  private ImageLoader imageLoader;
  private DisplayImageOptions displayOptions;
  private final SimpleDateFormat fullDateFormat = new SimpleDateFormat(
          "yyyy-MM-dd HH:mm:ss");
  private final SimpleDateFormat shortDateFormat = new SimpleDateFormat(
          "MM/dd HH:mm", Locale.getDefault()) ;

  Context context ;
  List<MatchEntity> matches ;

  private View.OnClickListener clickListener;


  public TeamScheduleAdapter(Context context,List<MatchEntity> matches,View.OnClickListener listener){
    this.context =context;
    this.matches = matches ;

    imageLoader = BaseApplication.getImageLoader(context);
    displayOptions = new DisplayImageOptions.Builder()
          .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.empty_ico_small)
          .showImageForEmptyUri(R.drawable.team_icon_null).showImageOnFail(R.drawable.team_icon_null)
          .cacheInMemory(true).cacheOnDisk(true).build();

    // Attached to the root view of every match row created, not to header rows.
    clickListener =listener ;
  }


  public List<MatchEntity> getMatches(){
    return matches;
  }

  /**
   * Out-of-range positions yield null, which getItemViewType treats as a match row.
   */
  public MatchEntity getMatch(int position){
      if(position >=0 && position <matches.size()){
          return matches.get(position);
      }
      else
        return null ;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public int getItemViewType(int i) {
      // A null relate_type, a missing entry or any value other than "head" falls back to
      // Normal_TYPE.
      return getMatch(i) !=null && getMatch(i).relate_type !=null && getMatch(i).relate_type.equals("head")? TOURNAME_TYPE : Normal_TYPE;
  }


  /**
   * p is the adapter position captured by the favourite listener for this row.
   */
  private void bindScheduleItem(ScheduleViewHolder scheduleViewHolder, MatchEntity matchEntity, int p) {
      scheduleViewHolder.attentionIcon.setOnClickListener(new AttentionClickListener(p));
      // The icon's selected state mirrors whether the match id, converted with Long.valueOf, is
      // currently a favourite.
      if (BaseApplication.isFavourite(Long.valueOf(matchEntity.getMatch_id()))) {
          scheduleViewHolder.attentionIcon.setSelected(true) ;
      } else {
          scheduleViewHolder.attentionIcon.setSelected(false);
      }

      String flag = matchEntity.getStatus() ;
      boolean playing =flag.equals("Playing");
      boolean played = flag.equals("Played") ;

      int scoreA =0,scoreB =0 ;
      fullDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
          try {
              // A suretime of "0" shows only the converted day plus the uncertain label; otherwise
              // a live match with a known playing time shows its minute, such as "67'", and every
              // other case shows the converted start time.
              if("0".equals(matchEntity.getSuretime())){
                  scheduleViewHolder.startTime.setText(DateUtil.convertGmtDayToLocal(matchEntity.getDate_utc()) + context.getString(R.string.uncertain));
              }else{
                  String playingTime = matchEntity.getPlaying_time() ;
                  if (!playing || playingTime == null)
                      scheduleViewHolder.startTime.setText(DateUtil.convertGmtDateToLocal(matchEntity.getStart_play()));
                  else
                      scheduleViewHolder.startTime.setText(playingTime + "'");
              }
              // If the first parse throws, the second is skipped; on any failure the catch resets
              // scoreA and scoreB keeps its initial 0, so "2" and "x" give 0 - 0.
              scoreA = Integer.parseInt(matchEntity.getFs_A());
              scoreB = Integer.parseInt(matchEntity.getFs_B());

          } catch (NumberFormatException e ) {
              scoreA = 0;
          }


      scheduleViewHolder.teamAName.setText(matchEntity.getTeam_A_name());
      imageLoader.displayImage(matchEntity.team_A_logo,scheduleViewHolder.teamALogo, displayOptions,null);
      imageLoader.displayImage(matchEntity.team_B_logo,scheduleViewHolder.teamBLogo, displayOptions, null);

      //赛程的比分显示(已经结束的求比分显示)
      //是否正在进行中（进行中会有时间显示）
      //未开始的，但是还是要显示
      if (played ||playing) {
          scheduleViewHolder.scoreText.setVisibility(View.VISIBLE);
          scheduleViewHolder.scoreText.setText(scoreA + " - " + scoreB);
              scheduleViewHolder.attentionIcon.setVisibility(View.GONE);
      }else{
          scheduleViewHolder.scoreText.setVisibility(View.VISIBLE);
          scheduleViewHolder.scoreText.setText("");
          scheduleViewHolder.attentionIcon.setVisibility(View.VISIBLE);
      }

      // Only a live match uses the live score colour; all others use the date text colour.
      if (playing) {
          scheduleViewHolder.scoreText.setTextColor(context.getResources().getColor(
                  R.color.match_living_score));
      } else {
          scheduleViewHolder.scoreText.setTextColor(context.getResources().getColor(
                  R.color.match_list_date_text));
      }
      //是否有轮次，没有就只显示赛事名
      if (!matchEntity.getGameweek().equals("0")) {
          scheduleViewHolder.competitionName.setText(matchEntity.getCompetition_name()+context.getString(R.string.at_round,matchEntity.getGameweek()));
      } else {
          scheduleViewHolder.competitionName.setText(matchEntity.getCompetition_name());
      }

      scheduleViewHolder.teamBName.setText(matchEntity.getTeam_B_name());
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder =null ;
    // Rows are inflated with a null root, so these params give each one full width and wrapped
    // height.
    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    switch (viewType){

      case Normal_TYPE: {
        View view = LayoutInflater.from(context).inflate(R.layout.team_schedule_item,null);
        view.setOnClickListener(clickListener);
        view.setLayoutParams(params);
        holder = new ScheduleViewHolder(view) ;
      }

        break;

      case TOURNAME_TYPE: {
        View view = LayoutInflater.from(context).inflate(R.layout.view_tourname_pinned_section,null);
        view.setLayoutParams(params);
        holder = new SectionViewHolder(view);
      }
        break;

    }
    // Stays null for any other view type, which getItemViewType never returns.
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    // Unlike getMatch, this indexes the list directly, so i must be in range.
    MatchEntity entity = matches.get(i);
      if(entity !=null && viewHolder !=null){
          if(viewHolder instanceof ScheduleViewHolder){
              ScheduleViewHolder holder = (ScheduleViewHolder) viewHolder;
              bindScheduleItem(holder,matches.get(i),i);
          }
          else {
              SectionViewHolder holder = (SectionViewHolder) viewHolder;
              // Header rows show the entry's content text as their title.
              holder.title.setText(entity.getContent());
          }
      }
  }

  @Override
  public int getItemCount() {
    return matches ==null?0:matches.size();
  }

  @Override
  public boolean isPinnedViewType(int i) {
    // Compared against TOURNAME_TYPE, the view type of header rows.
    return i==TOURNAME_TYPE;
  }



  /**
   * Holds the position from the last bind; onClick reads matches at that index, so the list must
   * not be reordered between bind and tap without a rebind.
   */
  class AttentionClickListener implements View.OnClickListener {

    int position ;

    public AttentionClickListener(int position){
      this.position=position;
    }

    @Override
    public void onClick(View v) {
      // Without a network connection only a toast is shown and no favourite state changes.
      if (!CommonUtils.isNetworkAvailable(context)) {
        CommonUtils.showToast(context,context.getString(R.string.please_connect_network));
      } else {
        MatchEntity cacheData = matches.get(position);
        // Toggles the favourite: a current favourite is unsubscribed and deleted from the
        // favourites table; otherwise it is subscribed and stored as a FavModel of type "match".
        if (BaseApplication.isFavourite(Long.valueOf(cacheData.getMatch_id()))) {
          //取消关注
          CommonUtils.unsubscribe(context, cacheData.getMatch_id(), cacheData.relate_type);
          LotteryDbDao.deleteFav(context,cacheData.getMatch_id());
          context.getString(R.string.attention_cancelsucess);

        } else {

          CommonUtils.subscribe(context, cacheData.getMatch_id(), cacheData.relate_type);
          FavModel favModel = new FavModel();
          favModel.id = cacheData.getMatch_id() + "";
          favModel.type = "match";
          LotteryDbDao.insertFav(context,favModel);

          context.getString(R.string.attention_sucess);

        }
        // Rebinds every row so each attention icon re-reads its favourite state.
        notifyDataSetChanged();
      }
    }
  }


  static class ScheduleViewHolder extends RecyclerView.ViewHolder{

    TextView startTime ; //开赛时间
    TextView competitionName ;//赛事名
    TextView teamAName , teamBName , scoreText ;
    ImageView teamALogo , teamBLogo , attentionIcon ;

    ScheduleViewHolder(View row){
      super(row);
      startTime = (TextView) row.findViewById(R.id.today_item_starttime);
      competitionName=(TextView) row.findViewById(R.id.today_item_competitionname);
      teamAName =(TextView) row.findViewById(R.id.today_item_team_a);
      teamALogo= (ImageView) row.findViewById(R.id.team_a_ico);

      scoreText = (TextView) row.findViewById(R.id.today_item_score_tv);
      attentionIcon = (ImageView) row.findViewById(R.id.today_item_attention);

      teamBLogo = (ImageView) row.findViewById(R.id.team_b_ico);
      teamBName  = (TextView) row.findViewById(R.id.today_item_team_b);
    }

  }


  static class SectionViewHolder extends RecyclerView.ViewHolder{

    TextView title ;

    public SectionViewHolder(View row){
      super(row);
      title= (TextView) row.findViewById(R.id.title) ;
    }

  }

}
