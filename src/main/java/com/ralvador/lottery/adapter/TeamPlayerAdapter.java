/*
 * Shows a team's members in a RecyclerView, grouped under section headers with two members side by
 * side in each row. Each TeamMemberPairModel is either a header (any non-zero sectionType, view
 * type 0, pinned at the top through PinnedHeaderItemDecoration) or a member row (sectionType 0,
 * view type 1) with a left member and an optional right one. Binding fills each half through
 * setChildDatas, which loads head images with a shared ImageLoader. Every half shares one click
 * listener, which reads the half's tag back into a row index and a side, then opens the coach or
 * player detail screen.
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

/**
 * Description: 球队球员的适配器
 */
public class TeamPlayerAdapter extends RecyclerView.Adapter implements PinnedHeaderItemDecoration.PinnedHeaderAdapter {

  /**
   * Rows in display order; position n of the RecyclerView is element n of this list.
   */
  List<TeamMemberPairModel> matchList;
  Context context;
  private DisplayImageOptions options;
  private ImageLoader mImageLoader;
  public TeamPlayerAdapter(Context context, List<TeamMemberPairModel> list){
    this.context=context;
    this.matchList=list;

    // ImageLoader is a process-wide singleton, initialised here with the library's default
    // configuration.
    mImageLoader = ImageLoader.getInstance();
    mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
    // All three placeholders (loading, empty URI, failure) show the default head; RGB_565 stores 2
    // bytes per pixel instead of 4, and images are cached in memory and on disk.
    options = new DisplayImageOptions.Builder()
      .bitmapConfig(Bitmap.Config.RGB_565)
      .showImageOnLoading(R.drawable.player_default_head)
      .showImageForEmptyUri(R.drawable.player_default_head)
      .showImageOnFail(R.drawable.player_default_head)
      .cacheInMemory(true).cacheOnDisk(true).build();
  }
  @Override
  public int getItemCount() {
    return matchList.size();
  }
  public TeamMemberPairModel getItem(int pos){
    // Returns null instead of throwing for an out-of-range position, so getItemViewType and the
    // click handler can pass positions through without checking them first.
    return  pos>=0&&pos<matchList.size()?matchList.get(pos):null;
  }
  @Override
  public long getItemId(int position) {
    // The id is only the position, so an item's id changes when rows are inserted or removed
    // before it.
    return position;
  }
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder =null;
    switch (viewType){
      case 0:
        // Inflating with a null root ignores the layout's own root layout_ attributes, so full
        // width and wrap-content height are set explicitly on the next line.
        View sectionView = LayoutInflater.from(context).inflate(R.layout.view_tourname_pinned_section, null);
        sectionView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewHolder = new TitleViewHolder(sectionView);
        break;
      default:
        View view = LayoutInflater.from(context).inflate(R.layout.item_team_play_layout,null);
        viewHolder = new ViewHolder(view);
        break;
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    TeamMemberPairModel model = getItem(position);
    if(model!=null){
      if(holder instanceof TitleViewHolder){
        // Header sectionType 1 to 5 maps to coach, goalkeeper, defender, midfielder and attacker;
        // any other value leaves the title empty.
        int sectionType=model.sectionType;
        String text= "";
        switch (sectionType){
          case 1:
            text=context.getString(R.string.team_member_section_coach);
            break;
          case 2:
            text=context.getString(R.string.team_member_section_goalkeeper);
            break;
          case 3:
            text=context.getString(R.string.team_member_section_defender);
            break;
          case 4:
            text=context.getString(R.string.team_member_section_midfielder);
            break;
          case 5:
            text=context.getString(R.string.team_member_section_attacker);
            break;
          default:
            break;
        }
        ((TitleViewHolder)holder).titleView.setText(text);
      }else{
        ViewHolder viewHolder = (ViewHolder)holder;
        // Each half's tag encodes row and side as row*2 + side. Row 3 gives the left half 6 and
        // the right half 7, and onClick decodes these with /2 and %2.
        viewHolder.mLeftLayout.setTag(position*2);
        viewHolder.mRightLayout.setTag(position*2+1);
        // setChildDatas reads the model's fields directly, so every member row needs a non-null
        // leftModel.
        setChildDatas(viewHolder.mLeftViewHolder,model.leftModel);
        viewHolder.mLeftLayout.setOnClickListener(onClickListener);
        if(model.rightModel!=null){
          setChildDatas(viewHolder.mRightViewHolder,model.rightModel);
          viewHolder.mRightLayout.setOnClickListener(onClickListener);
          viewHolder.mRightLayout.setVisibility(View.VISIBLE);
        }else{
          // INVISIBLE rather than GONE keeps the right half's space reserved, so a lone left
          // member keeps the same position as in full rows.
          viewHolder.mRightLayout.setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    TeamMemberPairModel model = getItem(position);
    // sectionType 0 marks a member row (type 1). Any other sectionType, or a null model, gives
    // header type 0.
    return (model!=null&&model.sectionType==0)?1:0;
  }
  /*
  分段标题类型（0）的条目固定在顶部
   */
  @Override
  public boolean isPinnedViewType(int viewType) {
    return viewType==0;
  }

  /**
   * One member row, with each half wrapped in an ItemViewHolder so the same binding code fills
   * both sides.
   */
  static class ViewHolder extends RecyclerView.ViewHolder{
    ItemViewHolder mRightViewHolder;
    ItemViewHolder mLeftViewHolder;
    RelativeLayout mRightLayout,mLeftLayout;
    public ViewHolder(View itemView) {
      super(itemView);
      mRightLayout = (RelativeLayout) itemView.findViewById(R.id.team_play_right);
      mLeftLayout = (RelativeLayout) itemView.findViewById(R.id.team_play_left);
      mLeftViewHolder=new ItemViewHolder(mLeftLayout);
      mRightViewHolder=new ItemViewHolder(mRightLayout);
    }
  }
  /**
   * Holds the head image, name, goal count and description views of one half; in this adapter it
   * only serves as a container for those fields.
   */
  static class ItemViewHolder extends RecyclerView.ViewHolder{
      CircularImage mHeadImg;
      TextView mName;
      TextView mScore;
      TextView mDesc;

      ItemViewHolder(View itemView){
        super(itemView);
        mHeadImg = (CircularImage) itemView.findViewById(R.id.head_img);
        mName = (TextView) itemView.findViewById(R.id.name);
        mScore = (TextView)itemView.findViewById(R.id.score);
        mDesc = (TextView) itemView.findViewById(R.id.desc);
      }
  }

  private void setChildDatas(ItemViewHolder viewHolder ,TeamMemberModel model ){
    // memberType 1 (a coach, as onClick shows) displays model.type. Otherwise the shirt number is
    // followed by the player_number string, with "~" when the number is -1; shirt number 10 gives
    // "10" plus the suffix.
    viewHolder.mDesc.setText(model.memberType ==1 ? model.type:((model.shirtnumber ==-1 ? "~" :model.getShirtnumber())+context.getString(R.string.player_number)));
    if(!TextUtils.isEmpty(model.name)) {
      viewHolder.mName.setText(model.name);
    }else{
      viewHolder.mName.setText("-");
    }
    // Both branches set visibility, so a recycled view never keeps a previous member's goal count.
    // Zero or negative goals hide the field.
    if(model.goals>0){
      viewHolder.mScore.setText(String.valueOf(model.getGoals()));
      viewHolder.mScore.setVisibility(View.VISIBLE);
    }else{
      viewHolder.mScore.setVisibility(View.GONE);
    }
    mImageLoader.displayImage(model.person_img, viewHolder.mHeadImg, options);
  }

  /**
   * A single listener shared by every half; the half it handles comes only from the clicked view's
   * tag.
   */
  private View.OnClickListener onClickListener=new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if(v.getTag()!=null&&v.getTag() instanceof Integer){
         int pos = (int) v.getTag();
         // pos/2 is the row index; this checks it against the list before it is used.
         if(pos>=0&&pos/2<matchList.size()){
           int id = -1;
           int type = -1;
           TeamMemberPairModel match = getItem(pos/2);
           if(match!=null){
             if(pos%2==0&&match.leftModel!=null){
               id=match.leftModel.person_id;
               type=match.leftModel.memberType;
             }else if(pos%2==1&&match.rightModel!=null){
               id=match.rightModel.person_id;
               type=match.rightModel.memberType;
             }

             // -1 means no member was found for that side; a member whose person_id is -1 also
             // opens nothing.
             if(id!=-1&&type!=-1) {
               Intent intent = new Intent(context, type ==1 ? CoachInfoActivity.class:PlayerInfoActivity.class);
               // Coaches are passed as "coachId" and players as "playerId", with the id converted
               // to a string.
               intent.putExtra(type ==1 ? "coachId" :"playerId",String.valueOf(id));
               context.startActivity(intent);
             }
           }
         }
      }
    }
  };

  static class TitleViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;

    public TitleViewHolder(View view) {
      super(view);
      titleView = (TextView) view.findViewById(R.id.title);
    }
  }


}
