/*
 * Shows a list of nearby addresses in which row 0 is replaced by the current location supplied
 * separately, and marks the rows chosen in a position-to-Boolean map. The list's first element is
 * fetched but not displayed, so the caller's list needs a placeholder at index 0 for the
 * current-location row. The map is shared with the caller through getMap and setMap.
 */
package com.renmelio.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.bean.baidumap.FirstLocationAddress;
import com.renmelio.bean.baidumap.LocationAddress;

import java.util.HashMap;
import java.util.List;

/**
 * 获取当前位置地址适配器
 */
public class LocationAddressAdapter extends BaseAdapter {
	private List<LocationAddress> list;
	private Context context;
	private ViewHolder viewHolder;
	/**
	 * 当前位置地址
	 */
	private FirstLocationAddress location;
	
	private HashMap<Integer, Boolean> map;

	public LocationAddressAdapter(List<LocationAddress> list, FirstLocationAddress location, HashMap<Integer, Boolean> map, Context context) {
		this.list = list;
		this.context = context;
		this.location = location;
		this.map = map;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_location, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.iv_chose = (ImageView) convertView.findViewById(R.id.iv_chose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LocationAddress address = list.get(position);
		// Row 0 takes its title and address from location; an absent or empty title falls back to
		// the "[位置]" label.
		if (position == 0) {
			if (location.getLocationTitle() != null && location.getLocationTitle().length() > 0) {				
				viewHolder.tv_address.setText(location.getLocationTitle());
			} else {
				viewHolder.tv_address.setText("[位置]");
			}
			viewHolder.tv_content.setText(location.getAddress());//当前位置的地址
		} else {
			// Every other row shows the entry's name above its address.
			viewHolder.tv_address.setText(address.getName());//名称
			viewHolder.tv_content.setText(address.getAddr());//地址
		}
		// With a non-empty map every position needs an entry: true draws the checked image, and
		// false clears it to the white color resource. A null or empty map leaves the image
		// unchanged.
		if (map != null && map.size() > 0) {
			if (map.get(position)) {
				viewHolder.iv_chose.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.date_choose_yes));
			} else {				
				viewHolder.iv_chose.setImageResource(R.color.white);
			}
		}
		return convertView;
	}
	
	public class ViewHolder {
		public TextView tv_address;//位置名称
		public TextView tv_content;//详细地址
		public ImageView iv_chose;//默认
	}

	public HashMap<Integer, Boolean> getMap() {
		return map;
	}

	public void setMap(HashMap<Integer, Boolean> map) {
		this.map = map;
	}
}
