/*
 * Collects a plate region prefix, a plate number, a brand and a color, then sends them encrypted
 * to the server to register a car for the current user. The three popups each receive the
 * TextViews they fill in (region, brand and model, color), and saveCar later reads its values back
 * from those same views. The brand id travels separately through the static CommonURL.CARBRANDID,
 * which is sent with the request and cleared after a successful add. On success the new car's id
 * is kept in the static carId, the progress dialog is hidden and the screen closes.
 */
package com.renmelio.ui;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车辆界面
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private Button btnSave;
	private TextView tvChoice;
	private TextView tvCarnum;
	private EditText etCarnum;
	private TextView tvBrand;
	private TextView tvCarMode;
	/**
	 * The whole brand row is the tap target for choosing a brand, not the brand text itself.
	 */
	private RelativeLayout rlCarBrand;
	private TextView tvColor;
	//车辆归属地Pop
	private CarnumPopupWindow carnumPop;
	//车辆颜色Pop
	private CarColorPopupWindow carcolorPop;
	//车辆品牌Pop
	private CarBrandPopupWindow carbrandPop;
	
	/**
	 * Static, so it outlives this screen; it holds the id returned by the last successful add and
	 * stays "" until one succeeds.
	 */
	public static String carId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcar);
		initUI();
	}
	/**
	 * 初始化布局
	 */
	private void initUI() {
		ivBack = (ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btn_addcar_save);
		btnSave.setOnClickListener(this);
		tvChoice = (TextView) findViewById(R.id.tv_addcar_choice);
		tvChoice.setOnClickListener(this);
		tvBrand=(TextView)findViewById(R.id.tv_addcar_brand);
		tvCarMode = (TextView) findViewById(R.id.tv_addcar_brandmode);
		tvColor=(TextView)findViewById(R.id.tv_addcar_color);
		tvColor.setOnClickListener(this);
		etCarnum = (EditText)findViewById(R.id.et_addcar_carnum);
		etCarnum.setLongClickable(false); //屏蔽长按事件
		/**
		 * 输入的一级城市对应代码不正确提示框，不能输入数字
		 */
		etCarnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the first character is checked, and a leading digit clears the whole field:
				// typing "5" into an empty field clears it, while "A5" is kept. The setText("")
				// call fires this listener again, but the empty-text guard stops it there.
				if (!(etCarnum.getText().toString()==null||etCarnum.getText().toString().equals(""))) {
					char a = s.charAt(0);
					boolean isNumber = Character.isDigit(a);
					if (isNumber) {
						ToastHelper.showToast(AddCarActivity.this, "请正确输入车牌市一级对应的代码");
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
		// This only changes how the text is displayed; saveCar upper-cases the stored text itself.
		etCarnum.setTransformationMethod(new AllCapTransformationMethod());
		tvCarnum = (TextView)findViewById(R.id.tv_addcar_carnum);
		rlCarBrand = (RelativeLayout) findViewById(R.id.rl_addcar_brand);
		rlCarBrand.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addcar_choice:
			// A new popup is built on every tap and is given tvCarnum so the chosen region is
			// written straight into that view.
			carnumPop = new CarnumPopupWindow(AddCarActivity.this, tvCarnum);
			carnumPop.showAtLocation((View) findViewById(R.id.tv_addcar_choice), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);
			break;
		case R.id.rl_addcar_brand:
			// The brand popup fills two views, the brand and its model, and only tvBrand is later
			// validated.
			carbrandPop = new CarBrandPopupWindow(AddCarActivity.this, tvBrand, tvCarMode);
			carbrandPop.showAtLocation((View) findViewById(R.id.rl_addcar_brand), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);
			break;
		case R.id.tv_addcar_color:
			carcolorPop = new CarColorPopupWindow(AddCarActivity.this, tvColor);
			carcolorPop.showAtLocation((View) findViewById(R.id.tv_addcar_color), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);
			break;
		case R.id.btn_addcar_save:
			saveCar();
			break;
		case R.id.iv_data_back:
			this.finish();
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
		// Upper-cased here because the all-caps transformation affects only the display, not the
		// text that is read.
		String plateNumber = String.valueOf(etCarnum.getText().toString()).toUpperCase();
		String brand=tvBrand.getText().toString();
		String color=tvColor.getText().toString();
		
		if(TextUtils.isEmpty(carQian)) {
			ToastHelper.showToast(AddCarActivity.this, "请选择车牌归属地");
		}else if(plateNumber.length()<6) {
			ToastHelper.showToast(AddCarActivity.this, "请输入六位车牌号码");
		}else if(TextUtils.isEmpty(brand)) {
			ToastHelper.showToast(AddCarActivity.this, "请选择车辆品牌");
		}else if(TextUtils.isEmpty(color)){
			ToastHelper.showToast(AddCarActivity.this, "请选择车辆颜色");
		}else if(NetWorkUtil.isNetworkAvailable(AddCarActivity.this)){
			// 保存车辆信息Json串
			JSONObject obj = new JSONObject();
			// Stays empty if building or encrypting the JSON throws, and the request is then sent
			// with only the base URL.
			String rjson = "";
			// 拼接Json串
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));// 版本号
				// The brand id comes from the shared static field, not from the tvBrand text that
				// was validated above.
				obj.put("carbrandId", CommonURL.CARBRANDID);
				obj.put("color", color);
				// The plate sent is the chosen region prefix followed by the typed, upper-cased
				// number, with no separator.
				obj.put("plateNumber", carQian+plateNumber);
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("platform", CommonURL.PLATFORM);
				String json = obj.toString();
				// 加密Json串
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MYCAR_ADD + rjson,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							DialogHelper.showProgressDialog(AddCarActivity.this, "保存中，请稍候!");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (result != null && result.length() > 0) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									String code = jsonObject.getString("code");
									String message = jsonObject.getString("message");
									// Success needs both code "0" and this exact message text; any
									// other message is treated as a failure even when the code is
									// "0".
									if (code.equals("0") && message.equals("操作成功")) {
										// Cleared so that the next add does not resend the same
										// brand id.
										CommonURL.CARBRANDID="";
										JSONArray jsonArray = jsonObject.getJSONArray("data");
										// Only the first element of data is read, and the CarInfo
										// built from it is used just to take its id into carId.
										if(jsonArray.length() > 0 && jsonArray !=null){
											JSONObject obj = jsonArray.getJSONObject(0);
											CarInfo info = new CarInfo();
											info.setId(obj.getString("id"));
											info.setCreateTime(obj.getString("createTime"));
											info.setCarbrandId(obj.getString("carbrandId"));
											info.setCarImageUrl(obj.getString("carImageUrl"));
											info.setPlateNumber(obj.getString("plateNumber"));
											info.setColor(obj.getString("color"));
											carId = info.getId();
										}
										// Both branches hide the dialog, close the screen and show
										// the same toast; the only difference is that a non-empty
										// CARPICPATH is reset.
										if(BitmapHelper.CARPICPATH.length() > 0){
											BitmapHelper.CARPICPATH = "";
											DialogHelper.hideProgressDialog();
											AddCarActivity.this.finish();
											ToastHelper.showToast(AddCarActivity.this, "添加成功");
										}else{
											DialogHelper.hideProgressDialog();
											AddCarActivity.this.finish();
											//添加成功跳转界面
											ToastHelper.showToast(AddCarActivity.this, "添加成功");
										}
									} else {
										DialogHelper.hideProgressDialog();
										ToastHelper.showToast(AddCarActivity.this, "添加失败，请重试！");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									DialogHelper.hideProgressDialog();
									ToastHelper.showToast(AddCarActivity.this, "添加失败，请重试！");
								}
							} else {
								DialogHelper.hideProgressDialog();
								ToastHelper.showToast(AddCarActivity.this, "添加失败，请重试！");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							DialogHelper.hideProgressDialog();
							// A transport failure uses a different message ("请求失败") from a server
							// rejection or bad response ("添加失败").
							ToastHelper.showToast(AddCarActivity.this, "请求失败，请重试！");
						}
					});
		}else {
			ToastHelper.showToast(AddCarActivity.this, "请连接网络");
		}
	}
}
