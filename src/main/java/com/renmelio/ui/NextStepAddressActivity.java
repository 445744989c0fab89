/*
 * Shows a picked place name with an editable address and, on confirm, routes them to one of three
 * address forms. The target depends on the "flag" extra of the launching intent: "carwash" opens
 * MyAddAddressActivity, "sub" opens MySubAddAddressActivity, and anything else, including no flag,
 * opens AddAddressActivity. The two car-wash branches also carry the vehicle and price extras
 * through, while the default branch sends only the place data. onCreate builds the views in initUI
 * before showData fills them from the launching intent. After starting the target, each branch
 * closes this screen.
 */
package com.renmelio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.common.AppManager;

import java.util.Stack;

public class NextStepAddressActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvConfirm,tvAddress;
	private ImageView ivBack,ivDelete;
	private EditText etMark;
	private LinearLayout llAddress;
	/**
	 * address holds only the initial text; confirm reads the edit field instead.
	 */
	private String name,address;
	private double lat,lng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nextstep);
		initUI();
		showData();
	}

	private void initUI(){
		ivBack = (ImageView)this.findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);
    	tvConfirm = (TextView)this.findViewById(R.id.tv_nextstep_confirm);
    	tvConfirm.setOnClickListener(this);
    	etMark = (EditText)this.findViewById(R.id.et_nextstep_mark);
    	etMark.setLongClickable(false);
    	llAddress = (LinearLayout)this.findViewById(R.id.ll_nextstep_address);
    	llAddress.setOnClickListener(this);
    	ivDelete = (ImageView)this.findViewById(R.id.iv_nextstep_delete);
    	ivDelete.setOnClickListener(this);
    	tvAddress = (TextView)this.findViewById(R.id.tv_nextstep_address);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_data_back:
			this.finish();
			break;
		case R.id.tv_nextstep_confirm:
			// The flag is read from the launching intent at click time rather than stored by
			// showData.
			String flag=getIntent().getStringExtra("flag");
			// The single & evaluates both sides, and "carwash".equals(null) is false, so a null
			// flag still falls through to the default branch.
			if(flag!=null&"carwash".equals(flag)){//洗车预约
				Intent intent = new Intent(this,MyAddAddressActivity.class);
				Stack<Activity> stack = AppManager.getActivityStack();
				// Earlier add-address screens are finished by a substring match on toString, so
				// the form opened next replaces them. indexOf > 0 relies on the name appearing
				// after the package prefix.
				if(stack!=null){
					for(int i=0;i<stack.size();i++){
						Log.i("activity", stack.get(i).toString());
						if(stack.get(i).toString().indexOf("AddLocationAddressActivity")>0||stack.get(i).toString().indexOf("AddAddressActivity")>0){
							stack.get(i).finish();
						}
					}
				}
				// These vehicle and price extras are copied through unchanged; any that are absent
				// are put as null.
				String carQian =  getIntent().getStringExtra("carQian");
				String plateNumber = getIntent().getStringExtra("plateNumber");
				String brand = getIntent().getStringExtra("brand");
				String color = getIntent().getStringExtra("color");
				String carid = getIntent().getStringExtra("carid");
				String price = getIntent().getStringExtra("price");
				String redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
				intent.putExtra("price", price);
				intent.putExtra("redEnvelopeId", redEnvelopeId);
				intent.putExtra("carQian", carQian);
				intent.putExtra("plateNumber", plateNumber);intent.putExtra("brand", brand);intent.putExtra("color", color);intent.putExtra("carid", carid);
				
				intent.putExtra("flag", "carwash");//洗车
				
				intent.putExtra("lat", String.valueOf(lat));
				intent.putExtra("lng", String.valueOf(lng));
				intent.putExtra("name", name);
				// The edited field text is sent, not the original address extra.
				intent.putExtra("address",etMark.getText().toString());
				this.startActivity(intent);
				this.finish();
			}else if(flag!=null&"sub".equals(flag)){
				Intent intent = new Intent(this,MySubAddAddressActivity.class);
				Stack<Activity> stack = AppManager.getActivityStack();
				if(stack!=null){
					for(int i=0;i<stack.size();i++){
						Log.i("activity", stack.get(i).toString());
						if(stack.get(i).toString().indexOf("AddLocationAddressActivity")>0||stack.get(i).toString().indexOf("AddAddressActivity")>0){
							stack.get(i).finish();
						}
					}
				}
				
				// This is the same pass-through of vehicle and price data as the carwash branch.
				String carQian =  getIntent().getStringExtra("carQian");
				String plateNumber = getIntent().getStringExtra("plateNumber");
				String brand = getIntent().getStringExtra("brand");
				String color = getIntent().getStringExtra("color");
				String carid = getIntent().getStringExtra("carid");
				String price = getIntent().getStringExtra("price");
				String redEnvelopeId = getIntent().getStringExtra("redEnvelopeId");
				intent.putExtra("price", price);
				intent.putExtra("redEnvelopeId", redEnvelopeId);
				intent.putExtra("carQian", carQian);
				intent.putExtra("plateNumber", plateNumber);intent.putExtra("brand", brand);intent.putExtra("color", color);intent.putExtra("carid", carid);
				
				// This branch sends flag "carwash" too, so MySubAddAddressActivity receives the
				// same flag value as MyAddAddressActivity.
				intent.putExtra("flag", "carwash");//洗车
				intent.putExtra("lat", String.valueOf(lat));
				intent.putExtra("lng", String.valueOf(lng));
				intent.putExtra("name", name);
				intent.putExtra("address",etMark.getText().toString());
				this.startActivity(intent);
				this.finish();
			}else{//添加地址
				Intent intent = new Intent(this,AddAddressActivity.class);
				Stack<Activity> stack = AppManager.getActivityStack();
				if(stack!=null){
					for(int i=0;i<stack.size();i++){
						Log.i("activity", stack.get(i).toString());
						if(stack.get(i).toString().indexOf("AddLocationAddressActivity")>0||stack.get(i).toString().indexOf("AddAddressActivity")>0){
							stack.get(i).finish();
						}
					}
				}
				intent.putExtra("lat", String.valueOf(lat));
				intent.putExtra("lng", String.valueOf(lng));
				intent.putExtra("name", name);
				intent.putExtra("address",etMark.getText().toString());
				this.startActivity(intent);
				this.finish();
			}
			
			break;
		// Tapping the address row closes the screen and discards edits.
		case R.id.ll_nextstep_address:
			this.finish();
			break;
		// The clear icon empties only the edit field; the name label stays.
		case R.id.iv_nextstep_delete:
			etMark.setText("");
			break;
		}
	}
	
	
	private void showData(){
		Intent intent = this.getIntent();
		name = intent.getStringExtra("name");
		address = intent.getStringExtra("address");
		// A missing or non-numeric coordinate extra throws here, so every launcher must pass lat
		// and lng as numeric strings.
		lat = Double.valueOf(intent.getStringExtra("lat"));
		lng =  Double.valueOf(intent.getStringExtra("lng"));
		tvAddress.setText(name);
		etMark.setText(address);
		etMark.setSelection(etMark.getText().length());//输出光标在文字后面
	}

}
