package com.renmelio.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmelio.R;

/**
 * 选择车辆颜色的弹出框，选中的颜色写入给定的 TextView。
 */
public class CarColorPopupWindow extends PopupWindow {
	/** 车辆颜色 */
	private static final String[] COLORS = { "白色", "黑色", "银色", "灰色", "红色", "蓝色", "黄色", "绿色", "棕色",
			"金色", "橙色", "紫色" };

	public CarColorPopupWindow(Activity context, final TextView tvColor) {
		super(context);
		View view = View.inflate(context, R.layout.popup_grid, null);
		((TextView) view.findViewById(R.id.popup_title)).setText("选择车辆颜色");
		GridView grid = (GridView) view.findViewById(R.id.popup_grid);
		grid.setNumColumns(4);
		grid.setAdapter(new ArrayAdapter<String>(context, R.layout.popup_item, R.id.popup_item_text, COLORS));
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				tvColor.setText(COLORS[position]);
				dismiss();
			}
		});
		OnClickListener close = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		view.findViewById(R.id.popup_cancel).setOnClickListener(close);
		view.findViewById(R.id.popup_root).setOnClickListener(close);

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
