/*
 * Shows the home-page limited-time offers, one row per entry with its mark text and an image
 * loaded from its URL. The image goes through the BitmapUtils instance passed in by the caller,
 * together with the display config from BaseApplication, so caching and loading behavior are set
 * outside this adapter.
 */
package com.renmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.YouHui;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 首页限时优惠适配器
 */
public class MyFavorableAdapter extends BaseAdapter{
	private List<YouHui> hongBaos;
	private Context context;
	
	/**
	 * viewHolder
	 */
	private ViewHolder viewHolder;
	
	/**
	 * BitmapUtils
	 */
	private BitmapUtils bitmapUtils;
	
	public MyFavorableAdapter(List<YouHui> hongBaos, Context context, BitmapUtils bitmapUtils) {
		this.hongBaos = hongBaos;
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	public int getCount() {
		return hongBaos.size();
	}

	public Object getItem(int position) {
		return hongBaos.get(position);
	}

	public long getItemId(int position) {
		// Returns 0 for every row, so callers identify rows by position rather than by id.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_favorable, null);
			viewHolder = new ViewHolder();
			viewHolder.url_image = (ImageView) convertView.findViewById(R.id.url_image);
			viewHolder.favrable_mark =(TextView) convertView.findViewById(R.id.favrable_mark);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		YouHui youhui = hongBaos.get(position);
		viewHolder.favrable_mark.setText(youhui.getMark());
		// The image URL is handed to BitmapUtils on every bind, including for recycled rows, with
		// the application-wide display config.
		bitmapUtils.display(viewHolder.url_image, youhui.getUrl(), BaseApplication.getApplication().getDisplayConfig());
		return convertView;
	}
	
	class ViewHolder {
		public ImageView url_image;
		public TextView favrable_mark;
	}
}
