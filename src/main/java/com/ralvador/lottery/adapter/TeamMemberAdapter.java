/*
 * Lists a team's coaches and players in a RecyclerView, two members per row, grouped under section
 * headers that the pinned-header decoration can keep at the top. Each TeamMemberPairModel is
 * either a header, with a non-zero sectionType, or a row holding a left and an optional right
 * member. Row binding tags each half with a flat member index, and one shared click listener
 * decodes that index back to the pair and side and opens the coach or player detail screen. Member
 * photos load through the ImageLoader singleton with a default head as placeholder.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvador.lottery.CoachInfoActivity;
import com.ralvador.lottery.PlayerInfoActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.model.TeamMemberModel;
import com.ralvador.lottery.model.TeamMemberPairModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvador.lottery.view.CircularImage;
import com.ralvador.lottery.view.recyclerview.PinnedHeaderItemDecoration;

import java.util.List;

public class TeamMemberAdapter  extends RecyclerView.Adapter implements PinnedHeaderItemDecoration.PinnedHeaderAdapter {

  Context context ;
  List<TeamMemberPairModel> pairs ;
  /**
   * Shared ImageLoader singleton; the constructor initialises it before any row is bound.
   */
  private ImageLoader imageLoader = ImageLoader.getInstance();
  private DisplayImageOptions displayOptions;

  /**
   * One listener instance serves both halves of every row; it relies only on the Integer tag set
   * in onBindViewHolder.
   */
  private View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {

      if(view.getTag()!=null && view.getTag() instanceof Integer){
        int position = (int) view.getTag() ;

        // The tag is row*2 for the left half and row*2+1 for the right, so position/2 recovers the
        // row and position%2 the side. Example: tag 7 gives row 3, right member.
        if(position >=0 && (position /2) <pairs.size()){
          TeamMemberPairModel pair = getPair(position/2);
          if(pair != null){

            // -1 in either field means the chosen half had no member, and then no screen is
            // opened.
            int memberId = -1 ;
            int memberType = -1;
            if(position%2 == 0){
              if(pair.leftModel !=null){
                memberId = pair.leftModel.person_id ;
                memberType = pair.leftModel.memberType;
              }
            }
            else {
              if(pair.rightModel != null){
                memberId = pair.rightModel.person_id;
                memberType = pair.rightModel.memberType ;
              }
            }
            // memberType 1 is a coach, anything else a player
            if(memberId != -1 && memberType!=-1){
              Intent  intent = new Intent(context,(memberType == 1) ? CoachInfoActivity.class : PlayerInfoActivity.class );
              // The id travels as a string extra, for example person_id 42 becomes "42".
              intent.putExtra(memberType ==1 ? "coachId" :"playerId",String.valueOf(memberId));
              context.startActivity(intent);
            }
          }
        }
      }
    }
  };


  public TeamMemberAdapter(Context context,List<TeamMemberPairModel> sortedData){
    this.context= context;
    this.pairs = sortedData;
    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    // All three placeholder cases (loading, empty URI, failure) use the default head, and RGB_565
    // stores two bytes per pixel instead of the four of ARGB_8888.
    displayOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.player_default_head)
            .showImageForEmptyUri(R.drawable.player_default_head)
            .showImageOnFail(R.drawable.player_default_head)
            .cacheInMemory(true).cacheOnDisk(true).build();
  }

  @Override
  public int getItemCount() {
    return pairs.size();
  }

  /**
   * Returns null instead of throwing for out-of-range positions, which getItemViewType,
   * onBindViewHolder and the click listener rely on.
   */
  public TeamMemberPairModel getPair(int position){
    if(position >=0 && position <pairs.size()){
      return pairs.get(position);
    }
    else
      return null ;
  }

  @Override
  public long getItemId(int i) {
    // The id is the position itself, so it changes whenever rows are inserted or removed above.
    return i;
  }


  /**
   * Expects a non-null model. For a coach (memberType 1) the description is the type text;
   * otherwise it is the shirt number, or "~" when shirtnumber is -1, followed by the player_number
   * string, so 10 gives "10" plus that string.
   */
  private void bindMemberView(MemberViewHolder holder , TeamMemberModel model){

    holder.descView.setText(model.memberType == 1 ? model.type : ((model.shirtnumber == -1 ? "~" : model.getShirtnumber() + "" )+context.getString(R.string.player_number)));

    if (!TextUtils.isEmpty(model.name))
      holder.nameView.setText(model.name);
    else
      holder.nameView.setText("-");

    // The goal count is shown only when above zero; zero or negative hides the view with GONE.
    if (model.goals > 0) {
      holder.scoreView.setText(model.getGoals() + "");
      holder.scoreView.setVisibility(View.VISIBLE);
    } else {
      holder.scoreView.setVisibility(View.GONE);
    }

    imageLoader.displayImage(model.person_img, holder.headImage, displayOptions);

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    // View type 0 is a header; it is inflated with a null root, so the explicit params give it
    // full width.
    if(viewType == 0){
      View view = LayoutInflater.from(context).inflate(R.layout.view_tourname_pinned_section,null);
      view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
      holder=new SectionViewHolder(view) ;
    }
    else {
      holder = new PairViewHolder(LayoutInflater.from(context).inflate(R.layout.item_team_play_layout, null));
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    TeamMemberPairModel pair = getPair(i);
    if(pair!=null){
      if(viewHolder instanceof SectionViewHolder){
        SectionViewHolder holder = (SectionViewHolder) viewHolder;
        int sectionType = pair.sectionType ;
        String title = "" ;
        // sectionType 1 to 5 map to the coach, goalkeeper, defender, midfielder and attacker
        // headings; any other value leaves the title empty.
        switch (sectionType){
          case 1:
            title =context.getString(R.string.team_member_section_coach);
            break;
          case 2:
            title =context.getString(R.string.team_member_section_goalkeeper);
            break;
          case 3:
            title =context.getString(R.string.team_member_section_defender);
            break;
          case 4:
            title =context.getString(R.string.team_member_section_midfielder);
            break;
          case 5:
            title =context.getString(R.string.team_member_section_attacker);
            break;
        }
        holder.title.setText(title);
      }
      else {
          PairViewHolder holder = (PairViewHolder) viewHolder;

          // These tags carry the flat member index that itemClickListener decodes; both are set
          // even when the right half is empty.
          holder.leftLayout.setTag(i * 2);
          holder.rightLayout.setTag(i * 2 + 1);

          // The left member is always bound, so a pair row needs a non-null leftModel.
          bindMemberView(holder.leftMember, pair.leftModel);
          holder.leftLayout.setOnClickListener(itemClickListener);

          if (pair.rightModel != null) {
            bindMemberView(holder.rightMember, pair.rightModel);
            holder.rightLayout.setOnClickListener(itemClickListener);
            holder.rightLayout.setVisibility(View.VISIBLE);
          } else {
            // INVISIBLE rather than GONE keeps the empty right half's space, so the left member
            // stays in its column.
            holder.rightLayout.setVisibility(View.INVISIBLE);
          }
      }

    }

  }

  // sectionType 0 marks a pair row (view type 1); any other value is a section header (view type 0)
  @Override
  public int getItemViewType(int i) {
    // A position with no pair counts as a header.
    return getPair(i) !=null && getPair(i).sectionType == 0 ? 1:0;
  }

  @Override
  public boolean isPinnedViewType(int i) {
    // Compared with 0, the view type that getItemViewType gives section headers.
    return i==0;
  }

  static class PairViewHolder extends RecyclerView.ViewHolder{

    RelativeLayout  leftLayout,rightLayout ;
    MemberViewHolder leftMember,rightMember;

    PairViewHolder(View row){
      super(row);
      rightLayout = (RelativeLayout) row.findViewById(R.id.team_play_right);
      leftLayout =(RelativeLayout) row.findViewById(R.id.team_play_left);
      // Each half gets its own MemberViewHolder, used only to hold that half's child views; it is
      // never registered with the RecyclerView.
      leftMember = new MemberViewHolder(leftLayout) ;
      rightMember = new MemberViewHolder(rightLayout);
    }
  }

  static class MemberViewHolder extends RecyclerView.ViewHolder{

    CircularImage headImage;
    TextView nameView,scoreView,descView;

    MemberViewHolder(View row){
      super(row);
      headImage =(CircularImage) row.findViewById(R.id.head_img);
      nameView =(TextView) row.findViewById(R.id.name);
      scoreView = (TextView) row.findViewById(R.id.score);
      descView = (TextView) row.findViewById(R.id.desc);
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
