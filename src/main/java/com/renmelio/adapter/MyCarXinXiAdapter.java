/*
 * Lists cars for selection using the item_addcar_list layout, giving the plate number, brand,
 * color and model each a TextView of its own rather than combining brand and model. A new row
 * caches its four views in a holder stored as the view tag, and recycled rows fetch it back. The
 * shared viewHolder field always points at the row currently being bound.
 */
package com.renmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.bean.mycar.CarInfo;

import java.util.List;

/**
 * 选择车辆信息适配器
 */
public class MyCarXinXiAdapter extends BaseAdapter {
	private List<CarInfo> list;
	private Context context;
	
	/**
	 * viewHolder
	 */
	private ViewHolder viewHolder;

	public MyCarXinXiAdapter(List<CarInfo> list, Context context) {
		this.list = list;
		this.context =context;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_addcar_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_mycar_num = (TextView) convertView.findViewById(R.id.tv_mycar_num);
			viewHolder.tv_mycar_type = (TextView) convertView.findViewById(R.id.tv_mycar_type);
			viewHolder.tv_mycar_yanse = (TextView) convertView.findViewById(R.id.tv_mycar_yanse);
			viewHolder.tv_mycar_mode = (TextView) convertView.findViewById(R.id.tv_mycar_mode);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every call, so a recycled row never keeps text from the car
		// it showed before; values from the getters are passed straight to setText.
		CarInfo carinfo = list.get(position);
		viewHolder.tv_mycar_num.setText(carinfo.getPlateNumber());
		viewHolder.tv_mycar_type.setText(carinfo.getCarbrandName());
		viewHolder.tv_mycar_yanse.setText(carinfo.getColor());
		viewHolder.tv_mycar_mode.setText(carinfo.getCarModelName());
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_mycar_num;
		public TextView tv_mycar_type;
		public TextView tv_mycar_yanse;
		public TextView tv_mycar_mode;
	}
}
