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
 * 选择车牌归属地（省份简称）的弹出框，选中的简称写入给定的 TextView。
 */
public class CarnumPopupWindow extends PopupWindow {
	/** 省份简称 */
	private static final String[] PROVINCES = { "粤", "京", "沪", "津", "渝", "冀", "豫", "云", "辽", "黑", "湘",
			"皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "青", "藏", "川",
			"宁", "琼" };

	public CarnumPopupWindow(Activity context, final TextView tvCarnum) {
		super(context);
		View view = View.inflate(context, R.layout.popup_grid, null);
		((TextView) view.findViewById(R.id.popup_title)).setText("选择车牌归属地");
		GridView grid = (GridView) view.findViewById(R.id.popup_grid);
		grid.setNumColumns(8);
		grid.setAdapter(new ArrayAdapter<String>(context, R.layout.popup_item, R.id.popup_item_text, PROVINCES));
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				tvCarnum.setText(PROVINCES[position]);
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
