/*
 * Shared base for single-choice pickers. It inflates a titled grid and fills it with the given
 * strings in the given number of columns. A cell tap copies that string into the target view and
 * dismisses. Cancel and the root view only dismiss, leaving the target as it was.
 */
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
 * 一格一项的选择弹出框：选中的一项写入给定的 TextView。
 */
class GridPopupWindow extends PopupWindow {

	GridPopupWindow(Activity context, final TextView target, String title, final String[] items, int columns) {
		super(context);
		View view = View.inflate(context, R.layout.popup_grid, null);
		((TextView) view.findViewById(R.id.popup_title)).setText(title);
		GridView grid = (GridView) view.findViewById(R.id.popup_grid);
		grid.setNumColumns(columns);
		grid.setAdapter(new ArrayAdapter<String>(context, R.layout.popup_item, R.id.popup_item_text, items));
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes the same array the adapter shows, so the text written is
				// exactly the tapped label.
				target.setText(items[position]);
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
		// The transparent drawable gives PopupWindow a background for back-key and outside-touch
		// dismissal without covering the layout's look.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
