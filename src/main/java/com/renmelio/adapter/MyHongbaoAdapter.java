/*
 * Lists the user's current red packets, each with an image loaded by URL and a validity range. It
 * shares the item_hongbao_list layout and row structure with the expired-packet list but binds
 * HongBao records. New rows cache their image and text views in a tagged holder, recycled rows
 * reuse it, and images are loaded through the BitmapUtils instance given to the constructor.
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
import com.renmelio.bean.HongBao;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 我的红包适配器
 */
public class MyHongbaoAdapter extends BaseAdapter {
	private List<HongBao> hongBaos;
	private Context context;
	
	/**
	 * viewHolder
	 */
	private ViewHolder viewHolder;
	
	/**
	 * BitmapUtils
	 */
	private BitmapUtils bitmapUtils;
	
	public MyHongbaoAdapter(List<HongBao> hongBaos, Context context, BitmapUtils bitmapUtils) {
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
		// Always 0; position is the only row identity.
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
		HongBao hongBao = hongBaos.get(position);
		// Builds "有效期:" + creation + "至" + expiry, so times "A" and "B" give "有效期:A至B"; the time
		// strings are used exactly as the bean returns them.
		viewHolder.youxiaoqi.setText("有效期:" + hongBao.getCreateTimeString() + "至" + hongBao.getFailureTimeString());
		bitmapUtils.display(viewHolder.iv_hongbao, hongBaos.get(position).getUrl(), BaseApplication.getApplication().getDisplayConfig());
		return convertView;
	}
	
	class ViewHolder {
		public ImageView iv_hongbao; //红包
		public TextView youxiaoqi; //有效期
	}
}
