/*
 * Shows a list of news archive entries in two row styles: ordinary items, and entries flagged
 * isLast, which use a chat-room layout. setArchives replaces the list and refreshes every row.
 * Until it is called, getItemCount reports zero rows. Both row styles end in openArchive, which
 * routes isLast entries through their URL and others to the news detail screen.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.NewsDetailActivity;
import com.ralvador.lottery.R;
import com.ralvador.lottery.helper.SchemeRouter;
import com.ralvador.lottery.model.NewsGifModel;
import com.ralvador.lottery.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewsGifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from setArchives; stays null until then.
     */
    private List<NewsGifModel.ArchivesEntity> archives;
    private Context context;

    public NewsGifAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null entry counts as an ordinary item (1); only non-null entries with isLast set become
     * chat rows (2).
     */
    @Override
    public int getItemViewType(int position) {
        if (null == archives.get(position)) {
            return 1;
        }
        return archives.get(position).isLast ? 2 : 1;
    }

    public void setArchives(List<NewsGifModel.ArchivesEntity> archives) {
        this.archives = archives;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than 1 or 2 leaves holder null.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_gif_gallery_child, parent, false);
            holder = new ArchiveViewHolder(view);
        } else if (viewType == 2) {
            View chatView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_gif_gallery_child_chat, parent, false);
            holder = new ChatViewHolder(chatView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binding needs both the holder class and the current view type to agree, so a holder of
        // the wrong kind is left untouched.
        if ((holder instanceof ArchiveViewHolder) && getItemViewType(position) == 1) {
            final NewsGifModel.ArchivesEntity archive = archives.get(position);
            if (null != archive) {
                ((ArchiveViewHolder) holder).icon.setImageURI(CommonUtils.toUri(archive.thumb));
                ((ArchiveViewHolder) holder).time.setText(archive.time == 0 ? "" : archive.time + "'");
                ((ArchiveViewHolder) holder).comments.setText(context.getResources().getString(R.string.news_comment_count, archive.comments_total));
                ((ArchiveViewHolder) holder).describe.setText(TextUtils.isEmpty(archive.title) ? "" : archive.title);
                ((ArchiveViewHolder) holder).describe.setSelected(BaseApplication.isNewsRead(archive.id));
                ((ArchiveViewHolder) holder).gifLayout.setTag(archive);
                ((ArchiveViewHolder) holder).gifLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ArchiveViewHolder) holder).describe.setSelected(true);
                        // The describe view is selected before the screen opens, so the row looks
                        // read right away instead of waiting for isNewsRead on the next bind.
                        openArchive(archive);
                    }
                });

                // Trims the score on the model itself, so a score of only spaces is treated as
                // empty and hides the score view.
                if (archive.score != null) {
                    archive.score = archive.score.trim();
                }
                if (TextUtils.isEmpty(archive.score)) {
                    ((ArchiveViewHolder) holder).score.setVisibility(View.GONE);
                } else {
                    ((ArchiveViewHolder) holder).score.setText(archive.score);
                    ((ArchiveViewHolder) holder).score.setVisibility(View.VISIBLE);
                }
                ((ArchiveViewHolder) holder).matchIcon.setImageURI(CommonUtils.toUri(archive.event_img));
            } else {
                ((ArchiveViewHolder) holder).icon.setImageURI(CommonUtils.toUri(""));
                ((ArchiveViewHolder) holder).time.setText("");
                ((ArchiveViewHolder) holder).comments.setText("");
                ((ArchiveViewHolder) holder).describe.setText("");
                ((ArchiveViewHolder) holder).gifLayout.setOnClickListener(null);
                ((ArchiveViewHolder) holder).score.setVisibility(View.GONE);
            }
        } else if ((holder instanceof ChatViewHolder) && getItemViewType(position) == 2) {
            // A null entry clears the chat row and removes its click handler.
            if (null != archives.get(position)) {
                NewsGifModel.ArchivesEntity entity = archives.get(position);
                ((ChatViewHolder) holder).count.setText(context.getResources().getString(R.string.news_gif_members_count, entity.total));
                ((ChatViewHolder) holder).title.setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);

                ((ChatViewHolder) holder).roomLayout.setTag(entity);
                ((ChatViewHolder) holder).roomLayout.setOnClickListener(archiveClickListener);
            } else {
                ((ChatViewHolder) holder).count.setText("");
                ((ChatViewHolder) holder).title.setText("");
                ((ChatViewHolder) holder).roomLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Builds the destination for an entry. isLast entries use their URL through SchemeRouter, and
     * an empty URL means no Intent. Other entries open NewsDetailActivity by id. An entry with a
     * non-empty id is first passed to BaseApplication.removeNewsRead.
     */
    private void openArchive(NewsGifModel.ArchivesEntity entity) {
        Intent intent = null;
        if (!TextUtils.isEmpty(entity.id)) {
            BaseApplication.removeNewsRead(context, entity.id);
        }
        if (entity.isLast) {
            if (!TextUtils.isEmpty(entity.url)) {
                intent = SchemeRouter.buildIntent(context, entity.url, null, false);
            }
        } else {
            intent = NewsDetailActivity.getIntent(context, entity.id + "");
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return archives == null ? 0 : archives.size();
    }

    /**
     * Shared by every chat row; the entry it opens is read from the clicked view's tag, which
     * onBindViewHolder sets.
     */
    private View.OnClickListener archiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NewsGifModel.ArchivesEntity entity = (NewsGifModel.ArchivesEntity) view.getTag();
            if (entity != null) {
                openArchive(entity);
            }
        }
    };

    /**
     * Views of an ordinary archive row; gifLayout is the clickable area that opens the entry.
     */
    public static class ArchiveViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView icon;
        public TextView time;
        public TextView comments;
        public TextView describe;
        public LinearLayout gifLayout;
        public TextView score;
        public SimpleDraweeView matchIcon;

        public ArchiveViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            comments = (TextView) itemView.findViewById(R.id.tv_comments);
            describe = (TextView) itemView.findViewById(R.id.tv_describe);
            gifLayout = (LinearLayout) itemView.findViewById(R.id.layout_gif);
            score = (TextView) itemView.findViewById(R.id.score);
            matchIcon = (SimpleDraweeView) itemView.findViewById(R.id.icon_match_event);
        }
    }

    /**
     * Views of a chat-room row; roomLayout is the clickable area.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView count;
        public View roomLayout;

        public ChatViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_chat_title);
            count = (TextView) view.findViewById(R.id.tv_chat_count);
            roomLayout = view.findViewById(R.id.layout_room);
        }
    }

}
