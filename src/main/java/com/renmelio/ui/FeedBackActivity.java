/*
 * Collects a feedback message of at most 90 characters and posts it to the feedback endpoint.
 * initUI looks up the views and initEvent then attaches the listeners. The submit click copies the
 * anonymity checkbox into ifNoName before calling send, which reads that field while building the
 * request. A text watcher keeps the remaining-character counter current and trims input that goes
 * over the limit. send serialises the user id, version, platform, content and anonymity flag to
 * JSON, encrypts it and appends it to the URL; on a "0" reply it closes the page.
 */
package com.renmelio.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity {
	private ImageView ivBack;
	private TextView tvUpload;
	private CheckBox isNoName;
	private EditText content;
	private TextView contentCount;
	
	/**
	 * Last text passed to onTextChanged; afterTextChanged reads its length, so the field only
	 * holds a value after the first edit.
	 */
	private CharSequence temp;
	  /**
	   * Selection bounds captured after each edit, used to cut the newest input when the text goes
	   * past the limit.
	   */
	  private int editStart;
	    private int editEnd;
	    
    /**
     * Set to 1 if the anonymous box is checked at submit time, otherwise 0, and sent as
     * ifAnonymity.
     */
    private int ifNoName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
        // initUI must run first, because initEvent attaches listeners to the views that initUI
        // looks up.
        initUI();
        initEvent();
	}
	private void initUI(){
		ivBack=(ImageView) findViewById(R.id.iv_data_back);
		tvUpload=(TextView) findViewById(R.id.tv_feedback_upload);
		isNoName=(CheckBox) findViewById(R.id.is_noname_img);
		content=(EditText) findViewById(R.id.evalution_content_edit);
		contentCount=(TextView) findViewById(R.id.evalution_content_count);
	}
	private void initEvent(){
		tvUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With an empty box, only a toast is shown and no request is made.
				if (content.getEditableText().length() > 0) {
				if (isNoName.isChecked()) {
					ifNoName = 1;
				} else {
					ifNoName = 0;
				}
				send(content.getText().toString());
				} else {
					Toast.makeText(getApplicationContext(), "亲！还没有评论哦。。。",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		 //禁止长按，防止复制粘贴
		content.setLongClickable(false);
		 content.addTextChangedListener(new TextWatcher() {

			/**
			 * 编辑框的内容正在发生改变时的回调方法
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                temp = s; 
			}

			/**
			 * 编辑框的内容发生改变之前的回调方法
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			/**
			 * 编辑框的内容改变以后的回调方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
				 editStart = content.getSelectionStart();
		            editEnd = content.getSelectionEnd();
		            // The counter shows the characters left: 85 typed shows 5, and 91 typed
		            // briefly shows -1 before the trim below.
		            contentCount.setText(String.valueOf(90-temp.length()));  
		            if(temp.length() > 90) {  
		                Toast.makeText(FeedBackActivity.this,  
		                        "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT)  
		                        .show();  
		                // Deletes from the character before the cursor up to the selection end, so
		                // with a plain caret after the 91st character only that character is
		                // removed.
		                s.delete(editStart-1, editEnd);  
		                int tempSelection = editStart;  
		                content.setText(s);  
		                content.setSelection(tempSelection);  
		            } 
			}
		});
	}
	
	
	/**
	 * Inside this method, content is the message string; it shadows the EditText field of the same
	 * name.
	 */
	private void send(String  content){
		if(NetWorkUtil.isNetworkAvailable(this)){
			JSONObject obj=new JSONObject();
			String rjson="";
			try {
				obj.put("userId", BaseApplication.userId);
				obj.put("commandType", CommonURL.COMMANDTYPE);
	            obj.put("version", String.valueOf(BaseApplication.currentVersion));
				obj.put("content", content);
				obj.put("ifAnonymity", ifNoName);
				obj.put("platform", CommonURL.PLATFORM);
				String json=obj.toString();
				// The encrypted text is appended straight to the URL, so '+' is escaped as %2B to
				// keep it from being read as a space. If building or encrypting fails, rjson stays
				// empty and only the base URL is sent.
				rjson=DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}		
			HttpUtils httpUtils =new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MY_ADDFEEDBACKINFO+rjson, new RequestCallBack<String>() {
				@Override
			public void onStart() {
				// The progress dialog is not shown if the page is already closing.
				if(!FeedBackActivity.this.isFinishing()){
				DialogHelper.showProgressDialog(FeedBackActivity.this, "正在提交");
				}
			}
				
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
				
					 try {
						 JSONObject obj=new JSONObject(result);
						 String code=obj.getString("code");

						 // The value is not used, but a reply without a message key makes
						 // getString throw, which leads to the retry toast in the catch.
						 obj.getString("message");
						 // Only code "0" counts as success. Any other code keeps the page open
						 // with the typed text so the user can retry.
						 if(code.equals("0")){
							 DialogHelper.hideProgressDialog();
							 finish();
						 ToastHelper.showToast(FeedBackActivity.this, "发送成功");
						 }else{
							 DialogHelper.hideProgressDialog();
							 ToastHelper.showToast(FeedBackActivity.this, "发送失败,请重试");
						 }
					 }catch (JSONException e) {
						e.printStackTrace();
						DialogHelper.hideProgressDialog();
						ToastHelper.showToast(FeedBackActivity.this, "发送失败,请重试");
					}
				}
				
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// On a transport failure the page stays open and the text is kept.
					ToastHelper.showToast(FeedBackActivity.this, "请求失败,请重试");
					DialogHelper.hideProgressDialog();
				}
			});
			
		}else{
			// Without a network connection nothing is sent and only a toast is shown.
			ToastHelper.showToast(FeedBackActivity.this, "请连接网络");
		}
	}
}
