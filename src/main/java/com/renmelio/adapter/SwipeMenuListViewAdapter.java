/*
 * Binds a list of orders to rows showing the booking time window, the location title, the car with
 * its plate, and a colored status label. getView builds or reuses a row, reads its ViewHolder from
 * the row tag, and fills the four text views from the order at that position. The constructor
 * takes both an Activity and a Context, but rows are inflated with the activity's application
 * context.
 */
package com.renmelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.bean.OrderInfo;
import com.renmelio.utils.StringTokerPaser;

import java.util.List;

public class SwipeMenuListViewAdapter extends BaseAdapter{
	private Context mContext = null;
	private List<OrderInfo> arrays = null;
	private Activity mActivity=null;

	public SwipeMenuListViewAdapter(Activity activity,Context context,List<OrderInfo> arrays) {
		super();
		this.mContext=context;
		this.arrays = arrays;
		this.mActivity=activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return arrays==null?0:arrays.size();
	}

	@Override
	public Object getItem(int position) {
		return arrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds the four text views of one row so they are looked up only when a row is first
	 * inflated; the constructor stores itself as the view's tag.
	 */
	class ViewHolder{
		TextView tv_orderTime,tv_orderAddr,tv_orderCar,tv_orderAction;
		public ViewHolder(View v){
			tv_orderTime=(TextView) v.findViewById(R.id.tv_order_washtime);
			tv_orderAddr=(TextView) v.findViewById(R.id.tv_order_addr);
			tv_orderCar=(TextView) v.findViewById(R.id.tv_order_car);
			tv_orderAction=(TextView) v.findViewById(R.id.tv_order_action);
			v.setTag(this);
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh=null;
		if(v==null){
			v=View.inflate(mActivity.getApplicationContext(), R.layout.list_order_item, null);
			vh=new ViewHolder(v);
		}
		// Both the new-row and the recycled-row paths get the holder from the tag, since the
		// ViewHolder constructor has already tagged a fresh view.
		vh=(ViewHolder) v.getTag();
		OrderInfo order=arrays.get(position);
		// The start and end times are each parsed first, then joined into the single time text for
		// the row.
		vh.tv_orderTime.setText(StringTokerPaser.paserBookTime(StringTokerPaser.paserStartTime(order.getStartTime()),StringTokerPaser.paserEndTime(order.getEndTime())));
		vh.tv_orderAddr.setText(order.getLoctionTitle());
		// Brand and model are joined with no separator, and the plate follows in parentheses.
		vh.tv_orderCar.setText(order.getBrand()+order.getModel()+"("+order.getPlateNumber()+")");
		// Order states 1 to 9 each set a label and a color. Any other state leaves the label as it
		// was, so a recycled row keeps the previous order's text and color.
		switch (order.getOrderState()) {
		case 1:
			vh.tv_orderAction.setText("待付款");
			vh.tv_orderAction.setTextColor(Color.parseColor("#3294f7"));
			break;
		case 2:
			vh.tv_orderAction.setText("付款中");
			vh.tv_orderAction.setTextColor(Color.parseColor("#00c148"));
			break;
		case 3:
			vh.tv_orderAction.setText("已付款");
			vh.tv_orderAction.setTextColor(Color.parseColor("#00c148"));
			break;
		case 4:
			vh.tv_orderAction.setText("待评价");
			vh.tv_orderAction.setTextColor(Color.parseColor("#FFD700"));
			break;
		case 5:
			vh.tv_orderAction.setText("已评价");
			vh.tv_orderAction.setTextColor(Color.parseColor("#FFD700"));
			break;
		case 6:
			vh.tv_orderAction.setText("退款中");
			vh.tv_orderAction.setTextColor(Color.parseColor("#fd5c48"));
			break;
		case 7:
			vh.tv_orderAction.setText("退款成功");
			vh.tv_orderAction.setTextColor(Color.parseColor("#fd5c48"));
			break;
		case 8:
			vh.tv_orderAction.setText("订单已取消");
			vh.tv_orderAction.setTextColor(Color.parseColor("#c5c5c5"));
			break;
		case 9:
			vh.tv_orderAction.setText("已过期");
			vh.tv_orderAction.setTextColor(Color.parseColor("#c5c5c5"));
			break;
		default:
			break;
		}
		
		return v;
	}


}
