/*
 * Receives the WeChat SDK's callback after a share and, when the share succeeded, asks the server
 * to grant the red envelope for the stored order. onCreate builds an API handle and passes the
 * launching intent to handleIntent, which calls onReq or onResp on this instance. onResp picks a
 * message from the error code, starts initData1 on success, shows the message and finishes the
 * activity at once, so the HTTP request and its progress dialog run while the activity is closing.
 * initData1 builds a JSON payload from application-wide values, encrypts it with DesUtil and
 * appends it to the red-envelope URL. The server's reply is only printed.
 */
package com.renmelio.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.renmelio.application.BaseApplication;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	 
    private IWXAPI api;
	private HttpHandler httphandler;
	private ProgressDialog pd;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
 
    @Override
    public void onReq(BaseReq req) {
    }
 
    @Override
    public void onResp(BaseResp resp) {
        // Only these three codes set result; any other code leaves result as it was before the
        // toast.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	result = "分享拒绝";
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	result = "分享取消";
            break;
        case BaseResp.ErrCode.ERR_OK:
        	result = "分享成功";
        	// The red-envelope request is sent only for ERR_OK, and it is started before finish()
        	// below.
        	initData1();
            break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }
//领红包 
    private String result;	
	private String OrderID;
	private void initData1() {
		
		// Without a network connection, a toast is shown and no request is sent.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			JSONObject obj = new JSONObject();
			String rjson = "";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version",
						String.valueOf(BaseApplication.currentVersion));
				obj.put("platform", CommonURL.PLATFORM);
				obj.put("userId", BaseApplication.getApplication().userId);
				// The order comes from BaseApplication.OLDERNUMBER, which must be set before the
				// share; the orderId held by the share popup is not used here.
				obj.put("orderId", BaseApplication.OLDERNUMBER);
				System.out.println("BaseApplication.OLDERNUMBER"
						+ BaseApplication.OLDERNUMBER);
				String json = obj.toString();
				// The ciphertext goes straight into the URL, where a '+' would be read as a space,
				// so it is escaped as %2B. If building or encrypting throws, rjson stays empty and
				// the POST goes to the bare URL.
				rjson = DesUtil.encryptMode(json).replace("+", "%2B");
				System.out.println(rjson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_PAY_HONGBAO
					+ rjson, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					// finish() in onResp may already have run, so the dialog is shown only while
					// the activity is not finishing.
					if (!isFinishing()) {
						DialogHelper.showProgressDialog(
								WXEntryActivity.this, "加载信息中");
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					String result = responseInfo.result;
					System.out
							.println("OrderEvalutionActivity>>>>>>>.1xyn" + result);
					
					System.out.println("BaseApplication.OLDERNUMBER"
							+ BaseApplication.OLDERNUMBER);
					// The reply is not parsed; the request's only visible effect is hiding the
					// dialog.
					DialogHelper.hideProgressDialog();

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure a generic toast is shown and the dialog is hidden as on success.
					ToastHelper.showToast(WXEntryActivity.this, "失败");
					DialogHelper.hideProgressDialog();
				}
			});
		} else {
			ToastHelper.showToast(WXEntryActivity.this, "请连接网络");
		}
	}
}
