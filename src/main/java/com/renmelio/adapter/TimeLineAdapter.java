/*
 * Renders an order's progress as a vertical timeline, one row per OrderFollew step, with content,
 * time, an icon and a bubble background. Each row's text color and connector line depend on that
 * step's data.
 */
package com.renmelio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.bean.OrderFollew;

import java.util.List;

public class TimeLineAdapter extends BaseAdapter {
	private Context context;
	private List<OrderFollew> list;
	private LayoutInflater inflater;

	public TimeLineAdapter(Context context, List<OrderFollew> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the OrderFollew at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The inflater is created from the parent's context the first time a row has to be
			// inflated, and is then reused.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.order_time_line_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.textContent = (TextView) convertView.findViewById(R.id.tv_time_line_content);
			viewHolder.textTime = (TextView) convertView.findViewById(R.id.tv_time_line_time);
			viewHolder.timeImg = (ImageView) convertView.findViewById(R.id.tv_time_line_img);
			viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.time_line_rl);
			viewHolder.lineView = convertView.findViewById(R.id.time_line_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rows drawn on the red bubble get white text so it stays readable; every other background
		// gets gray text.
		if (list.get(position).getRlBackground() == R.drawable.bg_bubble_red) {
			viewHolder.textContent.setTextColor(Color.WHITE);
			viewHolder.textTime.setTextColor(Color.WHITE);
		} else {
			viewHolder.textContent.setTextColor(Color.GRAY);
			viewHolder.textTime.setTextColor(Color.GRAY);
		}

		// Only the row whose content is exactly the wash-finished text hides its connector line,
		// which ends the timeline there. INVISIBLE rather than GONE keeps the row's layout size
		// unchanged.
		if (list.get(position).getContent().equals("洗车完毕")) {
			viewHolder.lineView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}

		viewHolder.textContent.setText(list.get(position).getContent());
		viewHolder.textTime.setText(list.get(position).getTime());

		// Both the icon and the bubble come from drawable resource ids stored in each step.
		viewHolder.timeImg.setBackgroundResource(list.get(position).getImg());
		viewHolder.rl.setBackgroundResource(list.get(position).getRlBackground());

		return convertView;
	}

	static class ViewHolder {
		public TextView textContent;
		public TextView textTime;
		public ImageView timeImg;
		public RelativeLayout rl;
		public View lineView;
	}

}
