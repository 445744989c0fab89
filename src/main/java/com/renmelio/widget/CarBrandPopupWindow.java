/*
 * Full-screen popup with a brand list and a model list that share the brand field. Tapping a brand
 * refills the model adapter from MODELS for that brand. Tapping a model writes both names to the
 * caller's views, stores the numeric id and closes the popup. The model list starts on the first
 * brand because brand starts at 0.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.common.CommonURL;

/**
 * 选择车辆品牌和车型的弹出框：左边选品牌，右边选车型。选中车型后品牌、车型写入给定的 TextView，
 * 车型的编号（品牌序号×100＋车型序号，如大众朗逸为 101）记入 CommonURL.CARBRANDID。
 */
public class CarBrandPopupWindow extends PopupWindow {
	/** 品牌 */
	private static final String[] BRANDS = { "大众", "丰田", "本田", "日产", "别克", "奥迪", "宝马", "奔驰", "福特",
			"现代" };
	/** 各品牌的车型，与 BRANDS 一一对应 */
	private static final String[][] MODELS = { { "朗逸", "速腾", "帕萨特", "高尔夫" }, { "卡罗拉", "凯美瑞", "汉兰达" },
			{ "雅阁", "思域", "CR-V" }, { "轩逸", "天籁", "奇骏" }, { "英朗", "君威", "君越" }, { "A4L", "A6L", "Q5" },
			{ "3系", "5系", "X1" }, { "C级", "E级", "GLC" }, { "福克斯", "蒙迪欧" }, { "朗动", "索纳塔" } };

	/** 当前选中的品牌 */
	private int brand = 0;

	public CarBrandPopupWindow(Activity context, final TextView tvBrand, final TextView tvCarMode) {
		super(context);
		View view = View.inflate(context, R.layout.popup_carbrand, null);
		ListView lvBrand = (ListView) view.findViewById(R.id.popup_brand_list);
		ListView lvModel = (ListView) view.findViewById(R.id.popup_model_list);
		lvBrand.setAdapter(new ArrayAdapter<String>(context, R.layout.popup_item, R.id.popup_item_text, BRANDS));
		final ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(context, R.layout.popup_item,
				R.id.popup_item_text);
		modelAdapter.addAll(MODELS[brand]);
		lvModel.setAdapter(modelAdapter);

		lvBrand.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				brand = position;
				modelAdapter.clear();
				// clear and addAll change the adapter the model ListView already shows, so it
				// redraws with the new brand's models without a new adapter.
				modelAdapter.addAll(MODELS[brand]);
			}
		});
		lvModel.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				tvBrand.setText(BRANDS[brand]);
				tvCarMode.setText(MODELS[brand][position]);
				// Both parts of the id count from 1: brand index 2 (本田) with model index 2 (CR-V)
				// gives 3 × 100 + 3 = 303. With fewer than 100 models per brand, the ids of two
				// brands never overlap.
				CommonURL.CARBRANDID = String.valueOf((brand + 1) * 100 + position + 1);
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
		// Cancel and the root view close the popup without writing any selection.
		view.findViewById(R.id.popup_root).setOnClickListener(close);

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// The transparent drawable keeps the layout's own look while giving PopupWindow a
		// background, which it uses for back-key and outside-touch dismissal.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
