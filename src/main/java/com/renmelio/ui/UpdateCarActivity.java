/*
 * Lets the user edit a stored car's plate, brand and color and send the changes to the server. The
 * car arrives as a serialized CarInfo under the "carinfo" extra. showData must run after initUI
 * because it writes into the views that initUI looks up. It also keeps the original values so
 * onClick can tell whether anything changed. saveCar checks the fields, builds a JSON body,
 * encrypts it with DesUtil, appends it to the update URL and posts it, reacting to the reply's
 * "code". The shared static fields CommonURL.CARBRANDID and BitmapHelper.CARPICPATH are read and
 * reset here.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.mycar.CarInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.AllCapTransformationMethod;
import com.renmelio.utils.BitmapHelper;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.renmelio.widget.CarBrandPopupWindow;
import com.renmelio.widget.CarColorPopupWindow;
import com.renmelio.widget.CarnumPopupWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCarActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;

	private Button btnSave;

	// 车牌区域简称
	private TextView tvChoice;
	private CarnumPopupWindow carnumPop;

	private TextView tvBrand;
	private CarBrandPopupWindow carbrandPop;

	private EditText etCarnum;
	private TextView tvCarnum;
	/**
	 * Original plate prefix, the first character of the stored plate, kept to detect edits on
	 * save.
	 */
	private String qianzui;
	/**
	 * Original plate text after the prefix, compared with etCarnum on save.
	 */
	private String carnum;

	private TextView tvColor;
	private CarColorPopupWindow carcolorPop;
	
	/**
	 * Original color, compared with tvColor on save.
	 */
	private String color;


	private RelativeLayout rlCarBrand;
	private TextView tvCarMode;
	
	private CarInfo carinfo;
	/**
	 * Original brand name as loaded, without the model name that tvBrand also shows.
	 */
	private String brand;
	private String carId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatecar);

		initUI();
		showData();
	}

	private void initUI() {
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);

		btnSave = (Button) findViewById(R.id.btn_addcar_save);
		btnSave.setOnClickListener(this);

		tvChoice = (TextView) findViewById(R.id.tv_addcar_choice);
		tvChoice.setOnClickListener(this);

		tvBrand = (TextView) findViewById(R.id.tv_addcar_brand);
		tvBrand.setOnClickListener(this);

		tvColor = (TextView) findViewById(R.id.tv_addcar_color);
		tvColor.setOnClickListener(this);

		etCarnum = (EditText) findViewById(R.id.et_addcar_carnum);
		etCarnum.setLongClickable(false);
		etCarnum.setTransformationMethod(new AllCapTransformationMethod());
		// Rejects a plate body that starts with a digit. Clearing the field calls onTextChanged
		// again with empty text, which takes the empty branch and stops there.
		etCarnum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (etCarnum.getText().toString() == null
						|| etCarnum.getText().toString().equals("")) {

				} else {
					// s is non-empty here, because the field text was just checked, so charAt(0)
					// is in range.
					char firstchar = s.charAt(0);
					if (Character.isDigit(firstchar)) {// 首位字符为数字时清空输入
						ToastHelper.showToast(UpdateCarActivity.this, "请正确输入车牌市一级对应的代码");
						etCarnum.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tvCarnum = (TextView) findViewById(R.id.tv_addcar_carnum);

		rlCarBrand = (RelativeLayout) findViewById(R.id.rl_addcar_brand);
		rlCarBrand.setOnClickListener(this);
		tvCarMode = (TextView) findViewById(R.id.tv_addcar_brandmode);
	}

	private void showData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// getExtras() must return a bundle holding "carinfo", and the plate must have at least one
		// character, or the following calls fail.
		carinfo = (CarInfo) bundle.getSerializable("carinfo");
		carId = carinfo.getId();
		
		// The stored plate is split after its first character. For "X12345", qianzui becomes "X"
		// and carnum becomes "12345".
		qianzui = carinfo.getPlateNumber().subSequence(0, 1).toString();
		tvCarnum.setText(qianzui);

		carnum = carinfo.getPlateNumber().subSequence(1, carinfo.getPlateNumber().length()).toString();
		etCarnum.setText(carnum);
		// Moves the cursor to the end of the loaded text so typing appends.
		etCarnum.setSelection(etCarnum.getText().length());

		brand = carinfo.getCarbrandName();
		String brandMode = carinfo.getCarModelName();
		tvBrand.setText(brand + " " + brandMode);
		// Cleared so that the request carries only a brand id chosen on this screen, not one left
		// over from elsewhere.
		CommonURL.CARBRANDID = "";// 只发送本页选择的品牌
		
		color = carinfo.getColor();
		tvColor.setText(color);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_data_back:
			finish();
			break;
		case R.id.btn_addcar_save:
			// Closes without a request only when every field still equals its loaded value and
			// CARPICPATH is empty, meaning no new picture is pending.
			if(qianzui.equals(tvCarnum.getText().toString()) && carnum.equals(etCarnum.getText().toString()) && brand.equals(tvBrand.getText().toString()) && color.equals(tvColor.getText().toString()) && BitmapHelper.CARPICPATH.length() == 0){//信息未改变
				finish();
			}else{
				saveCar();
			}
			break;
		case R.id.tv_addcar_choice:
			// A new popup is built on each tap, given the TextView it works with, and shown at
			// bottom-center.
			carnumPop = new CarnumPopupWindow(UpdateCarActivity.this, tvCarnum);
			carnumPop.showAtLocation(
					(View) this.findViewById(R.id.tv_addcar_choice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0);
			break;
		case R.id.tv_addcar_color:
			carcolorPop = new CarColorPopupWindow(UpdateCarActivity.this,
					tvColor);
			carcolorPop.showAtLocation((View) this.findViewById(R.id.tv_addcar_color),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_addcar_brand:// 选择车辆品牌型号
			carbrandPop = new CarBrandPopupWindow(UpdateCarActivity.this, tvBrand,tvCarMode);
			carbrandPop.showAtLocation((View) this.findViewById(R.id.rl_addcar_brand),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		default:
			break;
		}

	}

	/**
	 * 保存车辆信息
	 */
	private void saveCar() {
		String carQian = tvCarnum.getText().toString();
		// A transformation method changes only what is displayed, so the typed text is upper-cased
		// here before it is sent.
		String plateNumber = String.valueOf(etCarnum.getText().toString()).toUpperCase();
		String brand = tvBrand.getText().toString();
		String color = tvColor.getText().toString();

		if (TextUtils.isEmpty(carQian)) {
			ToastHelper.showToast(UpdateCarActivity.this, "请选择车牌归属地");
		} else if (plateNumber.length() < 6) {
			ToastHelper.showToast(UpdateCarActivity.this, "请输入六位车牌号码");
		} else if (TextUtils.isEmpty(brand)) {
			ToastHelper.showToast(UpdateCarActivity.this, "请选择车辆品牌");
		} else if (TextUtils.isEmpty(color)) {
			ToastHelper.showToast(UpdateCarActivity.this, "请选择车辆颜色");
		} else {
			if (NetWorkUtil.isNetworkAvailable(UpdateCarActivity.this)) {

				JSONObject obj = new JSONObject();
				String json = "";
				String rjson = "";
				try {
					obj.put("carId", carId);// 车辆Id
					obj.put("commandType", CommonURL.COMMANDTYPE);
					obj.put("version", String.valueOf(BaseApplication.currentVersion));
					obj.put("brand", brand);// 车辆品牌名称
					// Holds the id chosen on this screen, or the empty string that showData set.
					obj.put("carbrandId", CommonURL.CARBRANDID);// 车辆品牌
					obj.put("color", color);// 车辆颜色
					// The server receives the prefix and the body joined back into one plate
					// string.
					obj.put("plateNumber", carQian + plateNumber);// 车辆号牌
					obj.put("userId", BaseApplication.getApplication().userId);
					obj.put("platform", CommonURL.PLATFORM);
					json = obj.toString();
					// The encrypted text travels in the URL, where a raw '+' would be read as a
					// space, so it is escaped as %2B.
					rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST,
						CommonURL.URL_MYCAR_UPDATE + rjson,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								DialogHelper
										.showProgressDialog(
												UpdateCarActivity.this,
												"保存中，请稍候!");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								if (result != null && result.length() > 0) {
									try {
										JSONObject jsonObj = new JSONObject(
												result);
										String code = jsonObj
												.getString("code");
										// Code "0" means success. Both branches hide the dialog,
										// close the screen and toast. The picture branch also
										// clears CARPICPATH so the next screen does not see a
										// pending picture.
										if (code.equals("0")) {
											CommonURL.CARBRANDID = "";
											if (BitmapHelper.CARPICPATH.length() > 0) {// 刚添加了车辆图片
												BitmapHelper.CARPICPATH = "";
												DialogHelper.hideProgressDialog();
												finish();
												ToastHelper.showToast(UpdateCarActivity.this, "保存成功");
											} else {
												DialogHelper
														.hideProgressDialog();
												finish();
												ToastHelper.showToast(
														UpdateCarActivity.this,
														"保存成功");
											}
										} else {
											// Any other code keeps the screen open so the user can
											// retry.
											DialogHelper.hideProgressDialog();
											ToastHelper.showToast(
													UpdateCarActivity.this,
													"保存失败，请重试！");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										DialogHelper.hideProgressDialog();
										ToastHelper.showToast(UpdateCarActivity.this, "保存失败，请重试！");
									}
								} else {
									DialogHelper.hideProgressDialog();
									ToastHelper.showToast(UpdateCarActivity.this, "保存失败，请重试！");
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport errors get a different message from server-side
								// failures.
								DialogHelper.hideProgressDialog();
								ToastHelper
										.showToast(UpdateCarActivity.this, "请求失败，请重试！");
							}
						});
			} else {
				ToastHelper.showToast(UpdateCarActivity.this, "请连接网络");
			}
		}
	}

}
