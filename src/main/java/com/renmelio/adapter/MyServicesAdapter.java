/*
 * Shows service merchants' offers, each row holding the offer's mark text and an image fetched
 * from its URL, with the same list_item_favorable layout and binding steps as the home-page offer
 * list. The BitmapUtils passed in loads the images using the display config from BaseApplication.
 * The list belongs to the caller, so the caller changes rows by changing the list and redrawing.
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
 * 服务商家优惠
 */
public class MyServicesAdapter extends BaseAdapter{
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
	
	public MyServicesAdapter(List<YouHui> hongBaos, Context context, BitmapUtils bitmapUtils) {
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
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows cache the image and text views in a tagged holder; recycled rows get it back
		// from getTag and are fully rebound below.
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
		bitmapUtils.display(viewHolder.url_image, youhui.getUrl(), BaseApplication.getApplication().getDisplayConfig());
		return convertView;
	}
	
	class ViewHolder {
		public ImageView url_image;
		public TextView favrable_mark;
	}
}
