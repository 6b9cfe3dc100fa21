/*
 * Shows at most four attachment images, each with an optional delete button. With flag true,
 * images come from remote thumb or url values through the shared ImageLoader and deletion is
 * hidden. With flag false, images come from a local urlPre bitmap or a local url path, and the
 * delete button removes that entry from the list and redraws. A null entry shows the add-image
 * placeholder.
 */
package com.ralvador.lottery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvador.lottery.BaseApplication;
import com.ralvador.lottery.R;
import com.ralvador.lottery.entity.AttachmentEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvador.lottery.util.BitmapUtils;
import com.ralvador.lottery.view.roundimage.RoundedImageView;

import java.util.List;

public class ThreadPhotoAdapter extends BaseAdapter {
	Context context;
	List<AttachmentEntity> list;
	LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    boolean flag;
    DisplayImageOptions options;
    public ThreadPhotoAdapter(Context context, List<AttachmentEntity> list,boolean flag) {
		this.context=context;
		this.list=list;
		mInflater=LayoutInflater.from(context);
        imageLoader= BaseApplication.getImageLoader(context);
        this.flag=flag;
        // Loading, empty-URI and failed images all show the add-image drawable, and loaded images
        // are cached in memory.
        options=new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.btn_add_img_normal)
        .showImageForEmptyUri(R.drawable.btn_add_img_normal)
        .showImageOnFail(R.drawable.btn_add_img_normal)
        .cacheInMemory(true).
        build();
    }
    
    public List<AttachmentEntity> getList() {
		return list;
	}

	public void setList(List<AttachmentEntity> list) {
		this.list = list;
	}

	@Override
    public int getCount() {
        // The row count is capped at four: six attachments show only the first four.
        return list.size()<4?list.size():4;
    }

    @Override
    public AttachmentEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PhotoViewHolder holder=null;
    	if (convertView == null) {
			holder = new PhotoViewHolder();
			convertView=mInflater.inflate(R.layout.store_fun_photo_item,null);
			holder.position=position;
			holder.picView=(RoundedImageView)convertView.findViewById(R.id.picIV);
        	holder.deleteView=(ImageView)convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		}else {
			holder=(PhotoViewHolder)convertView.getTag();
		}
		if (list.get(position)!=null) {
			if (flag) {
				// Thumb is preferred over url; a blank or whitespace-only value counts as absent,
				// and if both are absent the image is cleared so a recycled view shows nothing
				// stale.
				if (list.get(position).getThumb()!=null&&list.get(position).getThumb().trim().length()!=0) {
		        	imageLoader.displayImage(list.get(position).getThumb(), holder.picView,options,null);
				}else if (list.get(position).getUrl()!=null&&list.get(position).getUrl().trim().length()!=0) {
		        	imageLoader.displayImage(list.get(position).getUrl(), holder.picView,options,null);
				}else {
		        	holder.picView.setImageBitmap(null);
				}
		        holder.deleteView.setVisibility(View.GONE);
			}else{
				if (list.get(position).getUrlPre()!=null&&list.get(position).getUrlPre().trim().length()!=0) {
					holder.picView.setImageBitmap(BitmapUtils.decodeBitmap(list.get(position).getUrlPre()));
				} else if (list.get(position).getUrl()!=null&&list.get(position).getUrl().trim().length()!=0) {
		        	imageLoader.displayImage("file://"+list.get(position).getUrl(), holder.picView,options,null);
				}else {
		        	holder.picView.setImageBitmap(null);
				}
		        holder.deleteView.setVisibility(View.VISIBLE);
		        // A new listener is made on each bind so it captures this row's current position.
		        holder.deleteView.setOnClickListener(new RemoveClickListener(position));
			}
		}else {
			holder.picView.setImageResource(R.drawable.btn_add_img_normal);
			holder.deleteView.setVisibility(View.GONE);
		}
		return convertView;
    }
    
    static class PhotoViewHolder{
    	RoundedImageView picView;
    	int position;
    	ImageView deleteView;
    }
    
    class RemoveClickListener implements View.OnClickListener {
    	int position;
    	public RemoveClickListener(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Removes the entry from the same list object the adapter was given, so the caller's
			// list shrinks too, then redraws the rows.
			list.remove(position);
			notifyDataSetChanged();
		}
	}
}
