/*
 * Binds SearchAddress results to list rows showing a name and an address, with the position as the
 * id. A recycled row brings its ViewHolder tag with it, so findViewById runs only when a row is
 * first inflated.
 */
package com.renmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.bean.baidumap.SearchAddress;

import java.util.List;

/**
 * 地址搜索结果适配器
 */
public class SearchAddressAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount and getView read it live, so changing it needs a notify from the
	 * caller.
	 */
	private List<SearchAddress> list;
	private Context context;

	public SearchAddressAdapter(List<SearchAddress> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 每一行显示地点名称和它的地址
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_searchaddress, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_searchaddress_name);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_searchaddress_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, since a recycled row still holds its previous
		// position's values.
		SearchAddress address = list.get(position);
		viewHolder.tv_name.setText(address.getName());
		viewHolder.tv_address.setText(address.getAddress());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_address;
	}
}
