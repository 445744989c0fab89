/*
 * Binds saved AddressInfo records to list rows, one row per element with its position as the id.
 * The first time a row is inflated, getView caches its three text views in a ViewHolder tag;
 * recycled rows are reused, so later binds skip findViewById. The list is held by reference, so a
 * caller that changes it must then notify the adapter.
 */
package com.renmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.bean.myaddress.AddressInfo;

import java.util.List;

/**
 * 常用地址适配器
 */
public class MyAddAddressAdapter extends BaseAdapter {
	private List<AddressInfo> list;
	private Context context;

	public MyAddAddressAdapter(List<AddressInfo> list, Context context) {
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
	 * 每一行显示地址的备注名、小区（位置）和详细地址
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_myaddaddress, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_namecall = (TextView) convertView
					.findViewById(R.id.tv_myaddaddress_namecall);
			viewHolder.tv_locationtitle = (TextView) convertView
					.findViewById(R.id.tv_myaddaddress_locationtitle);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_myaddaddress_address);
			// Every recycled row comes from here, so the else branch can cast the tag to
			// ViewHolder.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All three fields are rebound each time because a recycled row still shows the texts of
		// its previous position.
		AddressInfo address = list.get(position);
		viewHolder.tv_namecall.setText(address.getNameCall());
		viewHolder.tv_locationtitle.setText(address.getLocationTitle());
		viewHolder.tv_address.setText(address.getAddress());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_namecall;
		public TextView tv_locationtitle;
		public TextView tv_address;
	}
}
