/*
 * Lists the user's cars with a plate number, a brand-and-model line and a color, using the
 * list_mycar layout and a holder cached in each row's tag. The holder field is rewritten on every
 * getView call, so it only refers to the row being bound.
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
 * 我的车辆适配器
 */
public class MyCarAdapter extends BaseAdapter {
	private List<CarInfo> list;
	private Context context;
	
	/**
	 * viewHolder
	 */
	private ViewHolder viewHolder;

	public MyCarAdapter(List<CarInfo> list, Context context) {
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

	/**
	 * Recycled rows reuse their tagged holder, so every field is rewritten here so that no values
	 * from the previously shown car remain.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_mycar, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_mycar_num = (TextView) convertView.findViewById(R.id.tv_mycar_num);
			viewHolder.tv_mycar_type = (TextView) convertView.findViewById(R.id.tv_mycar_type);
			viewHolder.tv_mycar_color = (TextView) convertView.findViewById(R.id.tv_mycar_color);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CarInfo carinfo = list.get(position);
		viewHolder.tv_mycar_num.setText(carinfo.getPlateNumber());
		// Brand and model are joined with one space, so brand "A" and model "B" give "A B"; a null
		// part appends the text "null", as StringBuffer does.
		StringBuffer info = new StringBuffer();
		info.append(carinfo.getCarbrandName()).append(" ").append(carinfo.getCarModelName());
		viewHolder.tv_mycar_type.setText(info.toString());
		viewHolder.tv_mycar_color.setText(carinfo.getColor());
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_mycar_num;
		public TextView tv_mycar_type;
		public TextView tv_mycar_color;
	}
}
