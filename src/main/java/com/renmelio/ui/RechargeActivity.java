/*
 * Lets a signed-in user pick a recharge package and submit a recharge order. initData loads the
 * packages into list and marks the first one selected in map; both collections are shared with
 * ComboAdapter, so changing them and calling notifyDataSetChanged redraws the list. The mark of
 * the selected package is stored in mark, which is updated on each row tap and sent by recharge.
 * recharge posts the order and opens RechargePopWindows with the order number and price from the
 * reply. onDestroy cancels both requests.
 */
package com.renmelio.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.ComboAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.OrderInfo;
import com.renmelio.bean.my.Combo;
import com.renmelio.common.CommonURL;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.renmelio.view.ListViewForScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ImageView ivBack;
    private Button btnAction;
    private HttpHandler handlerCombo;
    private HttpHandler handlerRecharge;
    private ComboAdapter adapter;
    /**
     * Maps each row position to whether it is selected; onSuccess of initData and onItemClick keep
     * exactly one entry true.
     */
    private HashMap<Integer, Boolean> map=new HashMap<Integer, Boolean>();
    private ListViewForScrollView lvCombo;
    /**
     * Appended to and never cleared, which holds because initData is called only from onCreate.
     */
    private List<Combo> list=new ArrayList<Combo>();
    private TextView tvBanlace;
    /**
     * Mark of the selected package, sent with the recharge request; it stays 0 if no package has
     * been loaded.
     */
    private int mark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initUI();
        initData();
    }

    private void initUI(){
        ivBack = (ImageView) findViewById(R.id.iv_data_back);
        ivBack.setOnClickListener(this);
        btnAction = (Button) findViewById(R.id.btn_banlance_action);
        btnAction.setOnClickListener(this);
        lvCombo = (ListViewForScrollView) findViewById(R.id.lv_mybalance);
        lvCombo.setOnItemClickListener(this);
        // The adapter holds these same list and map objects rather than copies made here, so later
        // changes reach it through notifyDataSetChanged alone.
        adapter=new ComboAdapter(list, map, this);
        lvCombo.setAdapter(adapter);
        tvBanlace = (TextView) findViewById(R.id.tv_balance_text);
        tvBanlace.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_banlance_action:
                // The login screen opens only when both the mobile number and the user id are
                // empty; if either is set, the recharge is submitted.
                if (BaseApplication.mobile.equals("")&&BaseApplication.userId.equals("")){
                    Intent intent=new Intent(RechargeActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    recharge();
                }
                break;
            case R.id.tv_balance_text:
                startActivity(new Intent(this, BanlanceTiaoKuanActivity.class));
                break;
            case R.id.iv_data_back:
                finish();
                break;
            default:
                break;
        }
    }


    private void initData(){
        // Builds the same encoded request body as recharge but with no user fields, then posts it
        // to the package list endpoint.
        if(NetWorkUtil.isNetworkAvailable(this)){
            JSONObject obj = new JSONObject();
            String rjson="";
            try {
                obj.put("commandType", CommonURL.COMMANDTYPE);
                obj.put("version", String.valueOf(BaseApplication.currentVersion));
                obj.put("platform", CommonURL.PLATFORM);

                String json=obj.toString();
                // Escapes '+' as %2B because the encoded text is appended to the URL and a bare
                // '+' would be read as a space.
                rjson=DesUtil.encryptMode(json).replace("+","%2B");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpUtils httpUtils=new HttpUtils();
            handlerCombo=httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_RECHARGE_GETRECHARGEPACKAGELISTINFO+rjson, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    // Skips the dialog if the activity is already finishing.
                    if (!RechargeActivity.this.isFinishing()) {
                        DialogHelper.showProgressDialog(RechargeActivity.this, "正在加载充值套餐");
                    }
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result=responseInfo.result;
                    if(result!=null&&result.length()>0){
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            String code=jsonObject.getString("code");
                            String message=jsonObject.getString("message");
                            // Both the code "0" and the exact success message are required; any
                            // other pair goes to the failure toast.
                            if (code.equals("0") && message.equals("操作成功")) {
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                if (jsonArray!=null&&jsonArray.length()>0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Combo combo=new Combo();
                                        JSONObject obj=jsonArray.getJSONObject(i);
                                        combo.setDescription(obj.getString("description"));
                                        combo.setId(obj.getString("id"));
                                        combo.setMark(obj.getInt("mark"));
                                        combo.setPrice(obj.getInt("price"));
                                        combo.setReturnPrice(obj.getInt("returnPrice"));
                                        list.add(combo);
                                    }
                                }
                                // Selects the first package by default, e.g. three packages give
                                // {0:true, 1:false, 2:false}.
                                for (int j = 0; j < list.size(); j++) {
                                    if (j==0) {
                                        map.put(j, true);
                            }
                            else{
                                map.put(j, false);
                            }
                        }
                                if (!list.isEmpty()) {
                                    // Keeps mark in step with the default selection so that
                                    // pressing the button without tapping a row sends the first
                                    // package.
                                    mark=list.get(0).getMark();
                                }
                        adapter.notifyDataSetChanged();

                        DialogHelper.hideProgressDialog();
                    } else {
                        DialogHelper.hideProgressDialog();
                        ToastHelper.showToast(RechargeActivity.this, "请求失败");
                    }
            } catch (JSONException e) {
                e.printStackTrace();
                // Packages parsed before the error are already in list, so the adapter is
                // refreshed to show them.
                adapter.notifyDataSetChanged();
                DialogHelper.hideProgressDialog();
                ToastHelper.showToast(RechargeActivity.this, "请求失败");
            }
        } else {
            DialogHelper.hideProgressDialog();
            ToastHelper.showToast(RechargeActivity.this, "请求失败");
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        DialogHelper.hideProgressDialog();
        ToastHelper.showToast(RechargeActivity.this, "请求失败");
    }
});
}
}
//充值提交订单
private void recharge(){
    // Submits the selected package for the current user; mark is sent as a string.
    if(NetWorkUtil.isNetworkAvailable(this)){
        JSONObject obj = new JSONObject();
        String rjson="";
        try {
            obj.put("commandType", CommonURL.COMMANDTYPE);
            obj.put("version", String.valueOf(BaseApplication.currentVersion));

            obj.put("userId", BaseApplication.getApplication().userId);
            obj.put("mark", String.valueOf(mark));

            obj.put("platform", CommonURL.PLATFORM);

            String json=obj.toString();
            // If building or encoding threw, rjson stays empty and the request still goes to the
            // bare URL.
            rjson=DesUtil.encryptMode(json).replace("+","%2B");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils=new HttpUtils();
        handlerRecharge=httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_RECHARGE_ADDRECHARGERECORDINFO+rjson, new RequestCallBack<String>() {
           // Each recharge request has its own dialog and order, kept in fields of this callback.
           private ProgressDialog progressDialog;
            private OrderInfo orderInfo;

            @Override
            public void onStart() {
                progressDialog=new ProgressDialog(RechargeActivity.this);
                progressDialog.setMessage("正在提交充值订单");
                progressDialog.setCancelable(true);
                progressDialog.show();
                // Cancelling the dialog also cancels the request itself, unlike the package loader
                // whose dialog comes from DialogHelper.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handlerRecharge.cancel();
                    }

                });
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;
                if(result!=null&&result.length()>0){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        if (code.equals("0") && message.equals("操作成功")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // orderInfo is replaced on each element, so the last element's
                                    // number and price are kept, and it stays null if data is
                                    // empty.
                                    orderInfo = new OrderInfo();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    orderInfo.setOrderNum(obj.getString("orderNumber"));
                                    orderInfo.setPrice(obj.getDouble("price"));
                                }
                            }
                            // The popup gets both activity references, btnAction as its anchor,
                            // the parsed order and the same mark that was sent.
                            new RechargePopWindows(RechargeActivity.this, RechargeActivity.this, btnAction, orderInfo, String.valueOf(mark));
                            progressDialog.dismiss();
                        } else {
                            ToastHelper.showToast(RechargeActivity.this, "请求失败");
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastHelper.showToast(RechargeActivity.this, "请求失败");
                        progressDialog.dismiss();
                    }
                } else {
                    ToastHelper.showToast(RechargeActivity.this, "请求失败");
                    progressDialog.dismiss();
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                ToastHelper.showToast(RechargeActivity.this, "请求失败");
                progressDialog.dismiss();
            }
        });
    }
}

@Override
protected void onDestroy() {
    super.onDestroy();
    // Both handles are checked because either request may never have been started.
    if (handlerCombo!=null) {
        handlerCombo.cancel();
    }
    if (handlerRecharge!=null) {
        handlerRecharge.cancel();
    }
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Rebuilds the map so that only the tapped row is true, e.g. tapping position 1 of three gives
    // {0:false, 1:true, 2:false}.
    map.clear();
    for (int i = 0; i < list.size(); i++) {
        if (i==position) {
            map.put(i, true);
        }else{
            map.put(i, false);
        }
    }
    adapter.notifyDataSetChanged();
    // Read after the redraw; the tapped position indexes list directly, so it must match the
    // adapter's row order.
    mark=list.get(position).getMark();
}

}
