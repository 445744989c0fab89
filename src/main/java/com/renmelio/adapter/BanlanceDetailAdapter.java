/*
 * Binds each account balance record to one row of the list_banlancedetail layout, showing its
 * title, its creation time and a signed, colored amount. getView inflates or recycles a row,
 * stores that row's holder in the shared viewHolder field, then picks the amount format from the
 * record's type and calls setTextAndColor, which writes through the same field; so setTextAndColor
 * is only valid right after getView has set it.
 */
package com.renmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.bean.my.BanlanceDetail;

import java.util.List;

/**
 * 账户余额明细
 */
public class BanlanceDetailAdapter extends BaseAdapter {
	
	/**
	 * 充值
	 */
	private final int RECHARGE = 1;
	
	/**
	 * 消费
	 */
	private final int CONSUME = 2;
	
	/**
	 * 退款
	 */
	private final int REFUND = 3;
	
	/**
	 * ¥
	 */
	private final String YUAN = "¥";
	/**
	 * Backing records; the adapter keeps the caller's list, so getCount and getView see whatever
	 * it holds at call time.
	 */
	private List<BanlanceDetail> list;
	private Context context;
	
	/**
	 * viewHolder
	 */
	private ViewHolder viewHolder;
	
	public BanlanceDetailAdapter(List<BanlanceDetail> list, Context context) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row caches its three TextViews in a holder set as the view's tag; a recycled row
		// gets the holder back from getTag instead of calling findViewById again.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_banlancedetail, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_banlancedetail_name = (TextView) convertView.findViewById(R.id.tv_banlancedetail_name);
			viewHolder.tv_banlancedetail_time = (TextView) convertView.findViewById(R.id.tv_banlancedetail_time);
			viewHolder.tv_banlancedetail_money = (TextView) convertView.findViewById(R.id.tv_banlancedetail_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BanlanceDetail banlancedetail = list.get(position);
		viewHolder.tv_banlancedetail_name.setText(banlancedetail.getTitle());
		viewHolder.tv_banlancedetail_time.setText(banlancedetail.getCreateTime());
		// Type 1 shows a price of 50 as "¥50" in the recharge color, type 2 as "¥-50" in grey, and
		// type 3 as "退款¥50" in the recharge color; any other type leaves the amount text and color
		// untouched.
		switch (banlancedetail.getType()) {
		case RECHARGE:
			setTextAndColor(YUAN + banlancedetail.getPrice(), context.getResources().getColor(R.color.recharge));
			break;
		case CONSUME:
			setTextAndColor(YUAN + "-" + banlancedetail.getPrice(), context.getResources().getColor(R.color.huise));
			break;
		case REFUND:
			setTextAndColor("退款" + YUAN + banlancedetail.getPrice(), context.getResources().getColor(R.color.recharge));
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	/**
	 * 设置文字与颜色
	 * @param text
	 */
	private void setTextAndColor(String text, int color) {
		// Writes to the holder most recently set by getView, which is the row currently being
		// bound.
		viewHolder.tv_banlancedetail_money.setText(text);
		viewHolder.tv_banlancedetail_money.setTextColor(color);
	}
	
	class ViewHolder {
		public TextView tv_banlancedetail_name;
		public TextView tv_banlancedetail_time;
		public TextView tv_banlancedetail_money;
	}
}
