/*
 * Shows the time window of the red-packet activity and a button that moves the user on. onCreate
 * looks up the views, then initData posts a request holding only commandType, version and
 * platform, encrypted and appended to the activity-time URL. The reply's data array fills
 * tv_pl_content1 with the start and end times. onClick sends the grade button to login or to the
 * main page, depending on whether a user is known, and the back arrow closes the page.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.application.BaseApplication;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiveRedBagActivity extends BaseActivity implements View.OnClickListener {
	private Button btnGrade;
	private ImageView ivBack;
	private TextView tv_pl_content1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_redbag);
		initUI();
		initData();
		}
	
	private void initUI(){
		btnGrade=(Button) findViewById(R.id.btn_pl_grade);
		btnGrade.setOnClickListener(this);
		tv_pl_content1=(TextView) findViewById(R.id.tv_pl_content1);
		ivBack=(ImageView) findViewById(R.id.iv_data_back);
		ivBack.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pl_grade:
			// No one counts as logged in only when both userId and mobile are empty; in that case
			// the user goes to LoginActivity. Otherwise MainActivity opens with the extra "int"
			// set to "2". The page finishes in both cases.
			if(BaseApplication.userId.equals("")&&BaseApplication.mobile.equals("")){
			Intent intent1=new Intent(GiveRedBagActivity.this,LoginActivity.class);
			startActivity(intent1);
			finish();
			}else {
			Intent intent2=new Intent(GiveRedBagActivity.this,MainActivity.class);
			intent2.putExtra("int", "2");
			startActivity(intent2);
			finish();
			}
			break;
		case R.id.iv_data_back:
		finish();
		break;
		default:
			break;
		}
	}
	private void initData() {
		String rjson="";
		// Without a network connection only a toast is shown, and the time text keeps its layout
		// value.
		if(NetWorkUtil.isNetworkAvailable(GiveRedBagActivity.this)){
			JSONObject obj=new JSONObject();
			try {
				obj.put("commandType",CommonURL.COMMANDTYPE);
				obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);
				String json=obj.toString();
				// '+' is escaped as %2B because the encrypted text becomes part of the URL; if
				// building or encrypting fails, rjson stays empty and only the base URL is posted.
				rjson=DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}catch(Exception e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ACTIVITY_TIME+rjson, new RequestCallBack<String>() {
			@Override
		    public void onStart() {
		        if(!GiveRedBagActivity.this.isFinishing()){
		            DialogHelper.showProgressDialog(GiveRedBagActivity.this, "加载信息中");
		        }
		    }
			
			@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
		    String result = responseInfo.result;
		    System.out.println("OrderEvalutionActivity>>>>>>>." + result);
		    // The progress dialog is hidden only on this non-empty path, after parsing has run
		    // whether or not it succeeded.
		    if(result!=null&&result.length()>0){
		        try {
		            JSONObject resultJson = new JSONObject(result);
		            JSONArray mess=resultJson.getJSONArray("data");
		                // Each element overwrites the same text view, so with several entries only
		                // the last entry's start and end times remain on screen.
		                for(int i=0;i<mess.length();i++){
		                	JSONObject jsonData=mess.getJSONObject(i);
		                	String beginTime = jsonData.getString("activityStartTimeString");
				                String endTime=jsonData.getString("activityEndTimeString");
				                
		                  tv_pl_content1.setText("1、活动时间 :"+beginTime+"至"+endTime);
		                	
		                }

		        } catch (JSONException e) {
		            // A missing data array or time key stops the loop here, leaving any text
		            // already set.
		            e.printStackTrace();
		        }
		        DialogHelper.hideProgressDialog();
		        
		    }
		}
			
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// On a request failure a toast is shown and the dialog is hidden.
				ToastHelper.showToast(GiveRedBagActivity.this, "失败");
				DialogHelper.hideProgressDialog();
			}
		});
		}else
			ToastHelper.showToast(GiveRedBagActivity.this, "请连接网络");
	}
	
}
