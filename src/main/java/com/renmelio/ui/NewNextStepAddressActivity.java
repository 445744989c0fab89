/*
 * Shows a picked place name and lets the user edit a free-text address, then hands both to an add
 * or an update address form. onCreate builds the views in initUI before showData fills them from
 * the launching intent, so that order must hold. showData also stores flag, name, lat and lng in
 * fields, and onClick later copies them into the outgoing intent. On confirm, onClick finishes
 * earlier form screens found in AppManager's activity stack, starts the chosen form and closes
 * this screen.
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

public class NewNextStepAddressActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvConfirm,tvAddress;
	private ImageView ivBack,ivDelete;
	private EditText etMark;
	private LinearLayout llAddress;
	/**
	 * flags chooses the confirm target: "add" or "update"; any other value makes confirm only
	 * close this screen.
	 */
	private String name,address,flags;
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
			Intent intent = new Intent();
			// Coordinates go out as strings, the same form showData parsed them from.
			intent.putExtra("lat", String.valueOf(lat));
			intent.putExtra("lng", String.valueOf(lng));
			intent.putExtra("name", name);
			// The address sent is the current text of the field, so the user's edits win over the
			// address extra received.
			intent.putExtra("address",etMark.getText().toString());
			// Any activity whose toString contains one of the names is finished, so the form
			// started below takes its place instead of stacking on an old copy. indexOf > 0 needs
			// the name to start after position 0, which a toString beginning with the package name
			// gives. Because this is a substring test, any class whose name contains
			// AddAddressActivity also matches.
			Stack<Activity> stack = AppManager.getActivityStack();
			if(flags.equals("add")){
				if(stack!=null){
					for(int i=0;i<stack.size();i++){
						Log.i("activity", stack.get(i).toString());
						if(stack.get(i).toString().indexOf("AddLocationAddressActivity")>0||stack.get(i).toString().indexOf("AddAddressActivity")>0){
							stack.get(i).finish();
						}
					}
				}
				intent.setClass(this,AddAddressActivity.class);
				
				this.startActivity(intent);
			}else if(flags.equals("update")){
				// Only the update target is told its mode through this extra.
				intent.putExtra("flag", "update");
				if(stack!=null){
					for(int i=0;i<stack.size();i++){
						Log.i("activity", stack.get(i).toString());
						if(stack.get(i).toString().indexOf("AddLocationAddressActivity")>0||stack.get(i).toString().indexOf("UpdateAddressActivity")>0){
							stack.get(i).finish();
						}
					}
				}
				intent.setClass(this,UpdateAddressActivity.class);			
				this.startActivity(intent);
			}
			this.finish();
			break;
		// Tapping the address row leaves without sending anything, so edits are dropped.
		case R.id.ll_nextstep_address:
			this.finish();
			break;
		case R.id.iv_nextstep_delete:
			etMark.setText("");
			break;
		}
	}
	
	
	private void showData(){
		Intent intent = this.getIntent();
		flags = intent.getStringExtra("flag");
		name = intent.getStringExtra("name");
		address = intent.getStringExtra("address");
		// A missing or non-numeric extra throws here, so the launcher must supply both coordinates
		// as numeric strings, for example "31.2" becomes 31.2.
		lat = Double.valueOf(intent.getStringExtra("lat"));
		lng =  Double.valueOf(intent.getStringExtra("lng"));
		tvAddress.setText(name);
		etMark.setText(address);
		etMark.setSelection(etMark.getText().length());//输出光标在文字后面
	}

}
