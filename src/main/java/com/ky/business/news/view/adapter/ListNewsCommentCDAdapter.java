/*
 * Shows a list of news comments, one row per comment bean, with a head image, a nickname line, a
 * formatted time and the comment text. Each row's nickname gains a coloured reply marker and the
 * replied-to name when the comment answers another comment. Tapping a row's reply view goes to an
 * injected listener if one was set through setListener; otherwise it opens the edit screen for a
 * reply. Inflated rows are reused through a ViewHolder kept in the view's default tag.
 */
package com.ky.business.news.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.Common;
import com.ky.business.news.domain.NewsCommentBean;
import com.ky.business.sys.view.activity.UniversalEditActvity;
import com.ky.listener.UniversalListener;
import com.ky.util.DateUtil;
import com.ky.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evlarix.R;

import java.util.List;

public class ListNewsCommentCDAdapter  extends BaseAdapter {
	private List<NewsCommentBean> beans;
	Activity activity ;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * When non-null, reply taps are handed to this listener instead of starting the edit activity,
	 * so setListener must be called before rows are tapped.
	 */
	UniversalListener mListener;
	
	public ListNewsCommentCDAdapter(Activity activity,List<NewsCommentBean> beans) {
		this.activity = activity;
		this.beans = beans;
		imageLoader = ImageLoader.getInstance();
		// Shows the default head drawable while an avatar loads and when its URI is empty, and
		// caches avatars in memory and on disc; RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.user_info_head).showImageOnLoading(R.drawable.user_info_head).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override  
	public int getCount() { 
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return beans == null?0:beans.size();
	}
	
	@Override  
	public long getItemId(int position) { 
		return 0;   
	}
	
	@Override  
	public NewsCommentBean getItem(int position) { 
		return beans.get(position);   
	}

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and has its views looked up; a recycled row gets its holder
		// back from the tag set here.
		if (convertView == null) { 
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_news_comment_item, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvDatetime = (TextView) convertView.findViewById(R.id.tv_datetime);
			viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
			viewHolder.img =(ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(viewHolder);   
		} else {
			viewHolder = (ViewHolder) convertView.getTag();   
		} 
		
		final NewsCommentBean bean = getItem(position);
		// The avatar URI is the shared file prefix followed by the bean's head path.
		imageLoader.displayImage(Common.COMMON_PATH_FILE + bean.getMidHead(), 
				viewHolder.img, options, new SimpleImageLoadingListener() {     
            @Override     
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {     
                
            }     
        });
		String nickname = bean.getCommentername();
		// For a reply, the nickname becomes HTML: name, a coloured " 回复 " marker, then "自己" when
		// the replied-to name equals the commenter's own name, otherwise that name.
		if(StringUtil.isNotEmpty( bean.getReplyedCommentId())){
			String colorStr = "<font color=#5E7B9D>%s</font>";
			if(StringUtil.isNotEmpty(bean.getCommentername()) && bean.getCommentername().equals(bean.getReplyedComenterName()))
				nickname += String.format(colorStr," 回复 ") + "自己";
			else
				nickname += String.format(colorStr," 回复 ") + bean.getReplyedComenterName() ;
		}
		
		// The listener is set again on every bind so a recycled row acts on its current bean, not
		// the one it showed before.
		viewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.callback(bean.getCommentId(), bean.getCommenter());
				else
				{
					// The editor gets mode "5", the commenter as id and a localized title; its
					// result returns to the host activity with request code 10.
					Intent it = new Intent(activity, UniversalEditActvity.class);
					it.putExtra("mode", "5");
					it.putExtra("id", bean.getCommenter());
					it.putExtra("title", activity.getResources().getString(R.string.ccy_news_detail_reply));
					activity.startActivityForResult(it, 10);
				}				
			}
		});
		// Only non-empty nicknames go through Html.fromHtml, so the reply marker's font tag
		// renders as colour.
		if(StringUtil.isNotEmpty(nickname)){
			
			viewHolder.tvTitle.setText(Html.fromHtml(nickname));
		}else
			viewHolder.tvTitle.setText(nickname);
		viewHolder.tvDatetime.setText(DateUtil.getStringByFormat(bean.getCommentTime(), DateUtil.dateFormatMDHM_china));
		viewHolder.tvDesc.setText(bean.getContent());
		// The bean is also stored under a separate tag key, leaving the holder in the default tag
		// untouched.
		convertView.setTag(R.id._dataholder, bean) ;
		return convertView;   
	}  
	 
	private class ViewHolder
	{
		TextView tvTitle,  tvReply,tvDatetime,tvDesc;  
		ImageView img ;
	}  
	
	public void setListener(UniversalListener l)
	{
		this.mListener = l;
	}
}
