/*
 * Verifies the user's phone with an SMS code before moving on to SetPasswordActivity. onCreate
 * binds the views and immediately calls getCode, which asks the server to send a code to
 * BaseApplication.mobile. The confirm button runs checkCode, which submits that mobile number with
 * the typed code. Both requests encode their JSON body through DesUtil.encryptMode, escape '+' as
 * "%2B" and append it to the endpoint URL. Each treats a reply as success when its code field is
 * "0", without looking at message.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class VerifyActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivBack;
    private Button btnSure;
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        initUI();
        // The code is requested as soon as the screen is created, with no button press. Each
        // creation of the activity, recreation included, sends a new request.
        getCode();
    }


    private void initUI() {
        ivBack = (ImageView) findViewById(R.id.iv_data_back);
        ivBack.setOnClickListener(this);

        btnSure = (Button) findViewById(R.id.btn_verify_sure);
        btnSure.setOnClickListener(this);

        etCode = (EditText) findViewById(R.id.et_verify_code);
        etCode.setLongClickable(false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_data_back://返回
                finish();
                break;
            case R.id.btn_verify_sure://确定
                checkCode();
                break;

        }

    }

    /**
     * Asks the server to send an SMS code to BaseApplication.mobile. Nothing from the reply is
     * kept, so checkCode sends only the mobile number and the typed code.
     */
    private void getCode() {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            JSONObject obj = new JSONObject();
            String rjson = "";
            try {
                obj.put("commandType", CommonURL.COMMANDTYPE);
                obj.put("version", String.valueOf(BaseApplication.currentVersion));
                obj.put("platform", CommonURL.PLATFORM);
                obj.put("mobile", BaseApplication.mobile);
                String json = obj.toString();
                // If building or encoding throws, rjson stays empty and the request goes to the
                // bare endpoint URL.
                rjson = DesUtil.encryptMode(json).replace("+", "%2B");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MY_SENDRESETPAYPASSWORDSMSCODE + rjson,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            DialogHelper.showProgressDialog(VerifyActivity.this, "正在获取验证码");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            if (null != result && result.length() > 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);

                                    // Only code is checked here, unlike the personal-data screen,
                                    // which also compares message.
                                    if (jsonObject.getString("code").equals("0")) {
                                        DialogHelper.hideProgressDialog();
                                        ToastHelper.showToast(VerifyActivity.this, "获取验证码成功，请注意查收");
                                        System.out.print("djfsldajlfdsjfklajsdlkfjasldkjflaksdjf"+jsonObject);
                                    } else {
                                        DialogHelper.hideProgressDialog();
                                        ToastHelper.showToast(VerifyActivity.this, "获取验证码失败，请重试");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    DialogHelper.hideProgressDialog();
                                    ToastHelper.showToast(VerifyActivity.this, "获取验证码失败，请重试");
                                }
                            } else {
                                DialogHelper.hideProgressDialog();
                                ToastHelper.showToast(VerifyActivity.this, "获取验证码失败，请重试");
                            }
                        }

                        // A transport failure closes the dialog and shows a generic request-failed
                        // toast.
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ToastHelper.showToast(VerifyActivity.this, "请求失败");
                            DialogHelper.hideProgressDialog();
                        }
                    });
        } else {
            ToastHelper.showToast(this, "请连接网络");
        }
    }
    /**
     * Submits the typed code for BaseApplication.mobile. The network check comes first, so with no
     * connection an empty field gets the connection toast, not the enter-code one.
     */
    private void checkCode() {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            if (TextUtils.isEmpty(etCode.getText().toString())) {
                ToastHelper.showToast(this, "请输入验证码");
            } else {
                JSONObject obj = new JSONObject();
                String rjson = "";
                try {
                    obj.put("commandType", CommonURL.COMMANDTYPE);
                    obj.put("version", String.valueOf(BaseApplication.currentVersion));
                    obj.put("platform", CommonURL.PLATFORM);
                    obj.put("mobile", BaseApplication.mobile);
                    // The typed text is sent unchanged, with no trimming or length check.
                    obj.put("IdentifyingCode", etCode.getText().toString());
                    String json = obj.toString();
                    rjson = DesUtil.encryptMode(json).replace("+", "%2B");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_MY_CHECKRESETPAYPASSWORDSMSCODE + rjson,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                                DialogHelper.showProgressDialog(VerifyActivity.this, "正在提交验证码");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                if (null != result && result.length() > 0) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // Success opens SetPasswordActivity and finishes this
                                        // screen, so Back from there skips this screen.
                                        if (jsonObject.getString("code").equals("0")) {
                                            Intent intent = new Intent(VerifyActivity.this, SetPasswordActivity.class);
                                            startActivity(intent);
                                            DialogHelper.hideProgressDialog();
                                            finish();

                                        } else {
                                            DialogHelper.hideProgressDialog();
                                            // This branch uses Toast with the application context
                                            // rather than ToastHelper. A wrong code keeps the
                                            // screen open so the user can retype it.
                                            Toast.makeText(getApplicationContext(), "验证失败！请检查或重新获取验证码！", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not valid JSON or has no code field only
                                        // closes the dialog, without any toast.
                                        e.printStackTrace();
                                        DialogHelper.hideProgressDialog();
                                    }
                                } else {
                                    DialogHelper.hideProgressDialog();
                                    ToastHelper.showToast(VerifyActivity.this, "请求失败");
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                ToastHelper.showToast(VerifyActivity.this, "请求失败");
                                DialogHelper.hideProgressDialog();
                            }
                        });
            }
        } else {
            ToastHelper.showToast(this, "请连接网络");
        }
    }


}
