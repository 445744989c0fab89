/*
 * Fills each row of a package-selection list with the package description split into a name part
 * and its trailing seven characters, and shows a selected or unselected mark from a
 * position-to-Boolean map. The caller supplies the map and can swap it with setMap, after which
 * the list must be redrawn for new marks to appear. getMap returns the same map object, so the
 * caller can change selections in place.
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
import com.renmelio.bean.my.Combo;
import com.renmelio.utils.ColorUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 选择套餐界面
 */
public class ComboAdapter extends BaseAdapter {
	private List<Combo> list;
	private Context context;
	private ViewHolder viewHolder;
	private HashMap<Integer, Boolean> map;
	
	public ComboAdapter(List<Combo> list, HashMap<Integer, Boolean> map, Context context) {
		this.list = list;
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_combo, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_combo_name = (TextView) convertView.findViewById(R.id.tv_combo_name);
			viewHolder.tv_combo_scale = (TextView) convertView.findViewById(R.id.tv_combo_scale);
			viewHolder.iv_combo = (ImageView) convertView.findViewById(R.id.iv_combo);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Combo combo = list.get(position);
		String description = combo.getDescription();
		// The description must have at least 7 characters or substring throws; for "ABCDEFGHIJ"
		// the scale is "DEFGHIJ" and the title is "ABC".
		String scale = description.substring(description.length() - 7, description.length());//截取后7位
		String title = description.substring(0, description.length() - scale.length());//截取前面
		ColorUtils.changeColor(viewHolder.tv_combo_name, title);
		viewHolder.tv_combo_scale.setText(scale);
		// A null or empty map skips the mark and leaves whatever image the row already had. A
		// non-empty map must hold an entry for every position, because a missing key unboxes null
		// and throws.
		if (map != null && map.size() > 0) {
			if (map.get(position)) {
				viewHolder.iv_combo.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.date_choose_yes));
			} else {				
				viewHolder.iv_combo.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.date_choose_no));
			}
		}
		return convertView;
	}
	
	public class ViewHolder {
		public TextView tv_combo_name;//自定义套餐
		public TextView tv_combo_scale;//(40公里内/小时)
		public ImageView iv_combo;//默认选中的
	}

	public HashMap<Integer, Boolean> getMap() {
		return map;
	}

	public void setMap(HashMap<Integer, Boolean> map) {
		this.map = map;
	}

}
