/*
 * Lists the user's expired red packets; each row shows the packet image from its URL and a
 * validity line built from the creation and expiry time strings. It uses the item_hongbao_list
 * layout, a holder cached in each row's tag, and the caller's BitmapUtils with the BaseApplication
 * display config for images.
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
import com.renmelio.bean.GuoQiHongBaos;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 我的过期红包适配器
 */
public class MyGuoQiHongbaoAdapter extends BaseAdapter {
	private List<GuoQiHongBaos> hongBaos;
	private Context context;
	
	/**
	 * viewHolder
	 */
	private ViewHolder viewHolder;
	
	/**
	 * BitmapUtils
	 */
	private BitmapUtils bitmapUtils;
	
	public MyGuoQiHongbaoAdapter(List<GuoQiHongBaos> hongBaos, Context context, BitmapUtils bitmapUtils) {
		this.hongBaos = hongBaos;
		this.bitmapUtils = bitmapUtils;
		this.context = context;
	}
	
	public int getCount() {
		return hongBaos.size();
	}

	public Object getItem(int position) {
		return hongBaos.get(position);
	}

	public long getItemId(int position) {
		// Returns 0 for every row, so rows are told apart by position only.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hongbao_list, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_hongbao = (ImageView) convertView.findViewById(R.id.iv_hongbao);
			viewHolder.youxiaoqi = (TextView) convertView.findViewById(R.id.youxiaoqi);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GuoQiHongBaos hongBao = hongBaos.get(position);
		// The line reads "有效期:", then the creation time, then "至", then the expiry time; a
		// creation time of "A" and an expiry time of "B" give "有效期:A至B".
		viewHolder.youxiaoqi.setText("有效期:" + hongBao.getCreateTimeString() + "至" + hongBao.getFailureTimeString());
		bitmapUtils.display(viewHolder.iv_hongbao, hongBaos.get(position).getUrl(), BaseApplication.getApplication().getDisplayConfig());
		return convertView;
	}
	
	class ViewHolder {
		public ImageView iv_hongbao; //红包
		public TextView youxiaoqi; //有效期
	}
}
