/*
 * Shows the signed-in user's finished orders in a pull-to-refresh, load-more list whose rows can
 * be swiped or tapped to delete them. Two request paths build the same JSON command, encrypt it
 * and append it to the order URL. refreshSend replaces the list from page 0 and chains one extra
 * page when fewer than 10 rows survive, while send appends the requested page. Both keep only rows
 * in states 4, 5, 7 and 9 and switch between a list layout, an empty layout and a no-network
 * layout. The shared orders list backs the adapter, and the page field carries the paging position
 * across onStart, onRefresh and onLoad.
 */
package com.renmelio.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renmelio.R;
import com.renmelio.adapter.SwipeMenuListViewAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.OrderInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.common.DeleteAlertDialog;
import com.renmelio.common.MyAlertDialog;
import com.renmelio.ui.AlreadyEvolutionOrderInfoActivity;
import com.renmelio.ui.CarWash;
import com.renmelio.ui.NotEvolutionOrderInfoActivity;
import com.renmelio.ui.ReturnMoneyOrderInfoActivity;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dorvivan.widgets.SwipeRefreshLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderCompleteFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

    /**
     * Message codes for handler; onRefresh and onLoad post them with a fixed 2000 ms delay to stop
     * the matching spinner.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private static final int LOAD_COMPLETE = 0X111;
    private View view;
    private static int listLength = 0;
    private SwipeRefreshLayout swipeLayout;
    private SwipeMenuListView orderListView;
    private SwipeMenuListViewAdapter adapter;
    /**
     * Single list object shared with the adapter, so rows shown are exactly what is here after
     * notifyDataSetChanged. send appends to it, refreshSend clears and refills it, and both delete
     * dialogs remove from it by position.
     */
    private List<OrderInfo> orders = new ArrayList<OrderInfo>();
    /**
     * Request handles for delete (1), page load (2) and refresh (3), each overwritten by the
     * newest request of that kind and cancelled in onStop and onDestroy.
     */
    private HttpHandler httphandler1;
    private HttpHandler httphandler2;
    private HttpHandler httphandler3;
    /**
     * pd1 is opened by the delete and page-load requests when they start; pd is opened only in
     * onStart and closed only by refreshSend's outcomes.
     */
    private ProgressDialog pd1;
    private ProgressDialog pd;
    /**
     * Exactly one of these three is meant to be visible: the list, the empty-state panel, or the
     * no-network panel.
     */
    private LinearLayout orderCompleteListBg;
    private RelativeLayout orderCompleteNoBg;
    private RelativeLayout orderCompletell;
    private Button toWashCar;
    /**
     * Runs on the main thread and only clears the swipe layout's refreshing or loading indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    swipeLayout.setRefreshing(false);
                    break;
                case LOAD_COMPLETE:
                    swipeLayout.setLoading(false);
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Index of the page most recently asked for. onStart and onRefresh reset it to 0, onLoad
     * increments it before fetching, and refreshSend increments it once when the first page yields
     * fewer than 10 kept rows.
     */
    private int page;
    /**
     * Created anew inside send after each request is dispatched; send's success path posts the
     * current orders list to it so the layouts can be switched.
     */
    private Handler mhandler;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

            // The inflated view is kept across view re-creation. If it is still attached to an old
            // parent it is detached first, because a View can have only one parent and adding it
            // again would throw.
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_myorder_complete, container, false);
            } else {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
            // Runs on every onCreateView, so listeners, adapter and menu creator are rebound even
            // when the cached view is reused.
            initUi();
            initEvent();

            return view;

    }

    /**
     * dp 转换为像素
     */
    private int dp2px(int dp) {
        // Converts using the display density, then truncates. Example: 90 dp at density 2.0 gives
        // 180 px; at density 1.5 it gives 135 px.
        return (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dp,
                        getResources()
                                .getDisplayMetrics()
                );
    }


    private void initUi() {
        // The fragment itself answers both pull-down refresh and pull-up load.
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.lv_order_complete_sl);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        orderListView = (SwipeMenuListView) view.findViewById(R.id.lv_order_complete);
        orderCompleteListBg = (LinearLayout) view.findViewById(R.id.ll_order_complete_bg);
        orderCompleteNoBg = (RelativeLayout) view.findViewById(R.id.rl_order_complete_bg);
        // No-network panel, shown instead of both other layouts when NetWorkUtil reports no
        // connection.
        orderCompletell = (RelativeLayout) view.findViewById(R.id.rl_noweb);
        toWashCar = (Button) view.findViewById(R.id.order_complete_to_wash);
        // Empty-state action that opens the car wash screen.
        toWashCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CarWash.class);
                startActivity(intent);
            }
        });

    }


    //初始化控件事件
    private void initEvent() {
        // 准备数据源
        adapter = new SwipeMenuListViewAdapter(getActivity(), getActivity().getApplicationContext(), orders);//支持滑动删除Apapter
        // The adapter is built on the orders field itself, so later changes to that list need only
        // notifyDataSetChanged to show.
        orderListView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // 创建菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Called by the list for each row's swipe menu; every row gets one delete item 90 dp
            // wide with a fixed background color and the litter icon.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.icon_litter);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        orderListView.setMenuCreator(creator);

        // 点击事件响应 删除
        orderListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // The only menu item is delete, so index is ignored and the row position picks the
                // order.
                showTips(position, orders);
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows in state 9 have no detail screen; tapping them offers deletion instead.
                // Every other kept state goes to judge.
                if (orders.get(i).getOrderState() == 9) {
                    showDelete(i, orders);
                } else {
                    judge(orders.get(i).getOrderState(), orders.get(i).getOrderId());
                }
            }
        });

    }

    /**
     * Opens the detail screen for the order state, passing orderId as an extra: 4 goes to the
     * not-yet-rated screen, 5 to the rated screen and 7 to the refund screen. Any other state does
     * nothing.
     */
    private void judge(int orderState, String orderId) {
        switch (orderState) {
            case 4: {//买家点击未评价，跳转到订单详情--未评价订单详情Activity
                Intent intent = new Intent(getActivity(), NotEvolutionOrderInfoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            }

            case 5: {//已评价，跳转到订单详情--已评价订单详情Activity
                Intent intent = new Intent(getActivity(), AlreadyEvolutionOrderInfoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            }
            case 7: {//退款，跳转到订单详情--退款订单详情Activity
                Intent intent = new Intent(getActivity(), ReturnMoneyOrderInfoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            }
        }

    }

    /**
     * Confirmation for deleting a tapped state-9 row. The positive button is labelled cancel and
     * only dismisses; the negative button performs the delete.
     */
    private void showDelete(final int position, final List<OrderInfo> orders) {
        final MyAlertDialog alertDialog = new MyAlertDialog(getActivity());
        alertDialog.setMessage("确定删除此订单吗？");
        alertDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is read before it is removed, because removal shifts later rows and
                // the id must come from the row the user picked. The row leaves the list at once,
                // without waiting for the server reply.
                deleteOrder(orders.get(position));
                orders.remove(position);
                adapter.notifyDataSetChanged();
                alertDialog.dismiss();
                // After the last row is gone, the empty-state panel replaces the list; no refetch
                // is made here.
                if (orders.isEmpty()) {
                    orderCompleteListBg.setVisibility(View.GONE);
                    orderCompleteNoBg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends a delete command for one order id. With no network nothing is sent and nothing is
     * shown, although callers have already removed the row locally.
     */
    private void deleteOrder(OrderInfo order) {
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            JSONObject obj = new JSONObject();
            String rjson = "";
            try {
                obj.put("commandType", CommonURL.COMMANDTYPE);// 命令类型
                obj.put("version", String.valueOf(BaseApplication.currentVersion));//版本
                obj.put("orderId", order.getOrderId());
                obj.put("platform", CommonURL.PLATFORM);// 平台

                String json = obj.toString();

                // The JSON is encrypted and then appended to the URL as text. A literal "+" in a
                // query is read as a space, so each one is written as %2B. If encryption throws,
                // rjson stays empty and the request goes to the bare URL.
                rjson = DesUtil
                        .encryptMode(json).replace("+", "%2B");//将网络请求中的"+"号替换为转义“%2B”
                System.out.println(rjson);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpUtils httpUtils = new HttpUtils();
            // The payload travels in the URL itself; the POST carries no body.
            httphandler1 = httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ORDER_DELETE + rjson,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            // Progress dialog for the delete; touches outside do not close it, but
                            // the back key does.
                            pd1 = ProgressDialog.show(getActivity(), null, "正在删除...");
                            pd1.setCanceledOnTouchOutside(false);
                            pd1.setCancelable(true);

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            // The server's "message" field is shown as a toast. An empty or null
                            // body, or JSON without "message", only closes the dialog.
                            if (result != null && result.length() > 0) {
                                try {
                                    System.out.println(result);
                                    JSONObject jo = new JSONObject(result);
                                    String mess = jo.getString("message");
                                    Toast.makeText(getActivity(), mess, Toast.LENGTH_SHORT).show();
                                    pd1.dismiss();

                                } catch (JSONException e) {
                                    pd1.dismiss();
                                    e.printStackTrace();
                                }

                            } else {
                                pd1.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            pd1.dismiss();
                            ToastHelper.showToast(getActivity(), "请求失败");
                        }
                    });

        }
    }

    /**
     * Load-more: advance to the next page and append it. The indicator is cleared after 2 s
     * whether or not the request has finished.
     */
    @Override
    public void onLoad() {
        page++;
        send(page);
        handler.sendEmptyMessageDelayed(LOAD_COMPLETE, 2000);

    }

    @Override
    public void onRefresh() {
        // refreshSend always asks for page 0, so resetting page after it starts makes the next
        // load-more fetch page 1.
        refreshSend();
        page = 0;
        handler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    /**
     * 显示提示信息
     */
    private void showTips(final int position, final List<OrderInfo> orders) {
        final DeleteAlertDialog alertDialog = new DeleteAlertDialog(getActivity());

        alertDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteOrder(orders.get(position));
                orders.remove(position);
                adapter.notifyDataSetChanged();
                alertDialog.dismiss();//取消对话框
                refreshSend();
                page = 0;
            }
        });
    }


    /**
     * Fetches one page of 20 of the user's orders and appends the kept rows to orders, never
     * clearing it. Without a network connection it shows the no-network panel instead.
     */
    private void send(int page) {
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            JSONObject obj = new JSONObject();
            String rjson = "";
            try {
                obj.put("commandType", CommonURL.COMMANDTYPE);// 命令类型
                obj.put("version", String.valueOf(BaseApplication.currentVersion));//版本
                obj.put("userId", BaseApplication.getApplication().userId);
                obj.put("page", page);
                obj.put("pageSize", 20);
                obj.put("platform", CommonURL.PLATFORM);// 平台
                String json = obj.toString();

                rjson = DesUtil
                        .encryptMode(json).replace("+", "%2B");//将网络请求中的"+"号替换为转义“%2B”
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpUtils httpUtils = new HttpUtils();
            // Uses the same order URL as refreshSend; only the page number in the payload differs.
            httphandler2 = httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ORDER_NOW + rjson,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            // Shares pd1 with deleteOrder; a newer dialog replaces the reference
                            // to the older one.
                            pd1 = ProgressDialog.show(getActivity(), null, "数据加载中...");
                            pd1.setCanceledOnTouchOutside(false);
                            pd1.setCancelable(true);

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            // Empty or null bodies only close the dialog, leaving the list and
                            // layouts as they were.
                            if (result != null && result.length() > 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);//新建一个结果集jsonObject对象
                                    JSONArray mess = jsonObject.getJSONArray("data");//将jsonObject对象的Key为"data"种的值放入一个jsonArray数组中
                                    JSONObject jsonData;
                                    for (int i = 0; i < mess.length(); i++) {

                                        jsonData = mess.getJSONObject(i);
                                        // Keeps only states 9, 4, 5 and 7, the same set judge and
                                        // the row tap handle. Other records in the page are
                                        // dropped, so a page of 20 can add fewer rows, or none.
                                        if (jsonData.getInt("orderState") == 9 || jsonData.getInt("orderState") == 4 || jsonData.getInt("orderState") == 5 || jsonData.getInt("orderState") == 7) {
                                            OrderInfo order = new OrderInfo();

                                            order.setAddressId(jsonData.getString("address"));
                                            order.setCreateTime(jsonData.getString("orderTime"));
                                            order.setOrderNum(jsonData.getString("orderNumber"));
                                            order.setStartTime(jsonData.getString("startTime"));
                                            order.setEndTime(jsonData.getString("endTime"));
                                            // Any missing field or wrong type throws
                                            // JSONException, which ends the loop. Rows added
                                            // before that stay in orders, but the adapter is not
                                            // notified and no layout update is posted.
                                            order.setIfClean(jsonData.getBoolean("ifClean"));
                                            order.setOrderState(jsonData.getInt("orderState"));
                                            order.setOrderId(jsonData.getString("orderId"));
                                            order.setPrice(jsonData.getDouble("price"));
                                            order.setUserId(jsonData.getString("userId"));
                                            order.setPlateNumber(jsonData.getString("plateNumber"));
                                            order.setBrand(jsonData.getString("brand"));
                                            order.setModel(jsonData.getString("model"));
                                            order.setLoctionTitle(jsonData.getString("locationTitle"));
                                            orders.add(order);
                                        }


                                    }
                                    adapter.notifyDataSetChanged();
                                    pd1.dismiss();
                                    // Posts the whole accumulated list, not just this page, so the
                                    // layout choice depends on the total row count.
                                    mhandler.sendMessage(mhandler.obtainMessage(0, orders));

                                } catch (JSONException e) {
                                    pd1.dismiss();
                                    e.printStackTrace();
                                }

                            } else {
                                pd1.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failed load shows the empty-state panel, even if rows are already
                            // in the list.
                            orderCompleteListBg.setVisibility(View.GONE);
                            orderCompleteNoBg.setVisibility(View.VISIBLE);
                            pd1.dismiss();
                            ToastHelper.showToast(getActivity(), "请求失败");
                        }
                    });

            // Decides the layout from the posted list: any rows show the list and hide both other
            // panels; zero rows show the empty-state panel.
            mhandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        List<OrderInfo> allOrder = (List<OrderInfo>) msg.obj;//得到这个对象
                        if (allOrder.size() > 0) {
                            orderCompleteListBg.setVisibility(View.VISIBLE);
                            orderCompleteNoBg.setVisibility(View.GONE);
                            orderCompletell.setVisibility(View.GONE);

                        } else {
                            orderCompleteListBg.setVisibility(View.GONE);
                            orderCompleteNoBg.setVisibility(View.VISIBLE);
                        }

                    }

                }

            };


        } else {


            // Offline: hide both data layouts and show the no-network panel.
            orderCompleteListBg.setVisibility(View.GONE);
            orderCompleteNoBg.setVisibility(View.GONE);
            orderCompletell.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下拉刷新获取数据
     */
    private void refreshSend() {
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            JSONObject obj = new JSONObject();
            String rjson = "";
            try {
                obj.put("commandType", CommonURL.COMMANDTYPE);// 命令类型
                obj.put("version", String.valueOf(BaseApplication.currentVersion));//版本
                obj.put("userId", BaseApplication.getApplication().userId);
                // Always page 0, whatever the page field holds.
                obj.put("page", 0);
                obj.put("pageSize", 20);
                obj.put("platform", CommonURL.PLATFORM);// 平台
                String json = obj.toString();

                rjson = DesUtil
                        .encryptMode(json).replace("+", "%2B");//将网络请求中的"+"号替换为转义“%2B”
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            HttpUtils httpUtils = new HttpUtils();
            httphandler3 = httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ORDER_NOW + rjson,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            if (result != null && result.length() > 0) {
                                try {
                                    // Old rows are cleared only after a non-empty body arrives, so
                                    // a failed or empty reply keeps the current list on screen.
                                    orders.clear();
                                    adapter.notifyDataSetChanged();
                                    JSONObject jsonObject = new JSONObject(result);//新建一个结果集jsonObject对象
                                    JSONArray mess = jsonObject.getJSONArray("data");//将jsonObject对象的Key为"data"种的值放入一个jsonArray数组中
                                    JSONObject jsonData;
                                    for (int i = 0; i < mess.length(); i++) {

                                        jsonData = mess.getJSONObject(i);
                                        if (jsonData.getInt("orderState") == 9 || jsonData.getInt("orderState") == 4 || jsonData.getInt("orderState") == 5 || jsonData.getInt("orderState") == 7) {
                                            OrderInfo order = new OrderInfo();

                                            order.setAddressId(jsonData.getString("address"));
                                            order.setCreateTime(jsonData.getString("orderTime"));
                                            order.setOrderNum(jsonData.getString("orderNumber"));
                                            order.setStartTime(jsonData.getString("startTime"));
                                            order.setEndTime(jsonData.getString("endTime"));
                                            order.setIfClean(jsonData.getBoolean("ifClean"));
                                            order.setOrderState(jsonData.getInt("orderState"));
                                            order.setOrderId(jsonData.getString("orderId"));
                                            order.setPrice(jsonData.getDouble("price"));
                                            order.setUserId(jsonData.getString("userId"));
                                            order.setPlateNumber(jsonData.getString("plateNumber"));
                                            order.setBrand(jsonData.getString("brand"));
                                            order.setModel(jsonData.getString("model"));
                                            order.setLoctionTitle(jsonData.getString("locationTitle"));
                                            orders.add(order);
                                        }


                                    }
                                    // 已完成订单不足 10 条时继续加载下一页
                                    if(orders.size()<10){
                                        // Example: page 0 returns 20 records of which 6 are kept,
                                        // so page becomes 1 and send(1) appends that page. The
                                        // chain stops there, because send never fetches further on
                                        // its own.
                                        page++;
                                        send(page);
                                    }
                                    // Set from the rows of page 0 alone; a chained send later
                                    // updates the layouts again through mhandler.
                                    if (orders.size() > 0) {
                                        orderCompleteListBg.setVisibility(View.VISIBLE);
                                        orderCompleteNoBg.setVisibility(View.GONE);
                                        orderCompletell.setVisibility(View.GONE);

                                    } else {
                                        orderCompleteListBg.setVisibility(View.GONE);
                                        orderCompleteNoBg.setVisibility(View.VISIBLE);
                                    }

                                    adapter.notifyDataSetChanged();
                                    // pd may be null, or already closed by the user, when this
                                    // path runs after a swipe delete or a pull refresh.
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }


                                } catch (JSONException e) {
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                    e.printStackTrace();
                                }

                            } else if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The empty-state panel is shown on failure even though the existing
                            // rows were not cleared.
                            orderCompleteListBg.setVisibility(View.GONE);
                            orderCompleteNoBg.setVisibility(View.VISIBLE);
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            ToastHelper.showToast(getActivity(), "请求失败");
                        }
                    });
        } else {
            // Offline: closes the startup dialog and shows only the no-network panel.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            orderCompleteListBg.setVisibility(View.GONE);
            orderCompleteNoBg.setVisibility(View.GONE);
            orderCompletell.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each time the fragment becomes visible it reloads from page 0, but only when a user id is
     * present; otherwise the list keeps what it had.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (BaseApplication.userId.length() > 0) {
            pd = ProgressDialog.show(getActivity(), null, "数据加载中...");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(true);
            refreshSend();
            // Runs right after the asynchronous refresh starts, so paging restarts from 0 before
            // any reply arrives.
            page=0;
        }

    }


    /**
     * Cancels whichever of the three requests have been started, so callbacks that touch views or
     * dialogs do not fire while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();

        //销毁网络请求资源
        if (httphandler1 != null) {
            httphandler1.cancel();
        }
        if (httphandler2 != null) {
            httphandler2.cancel();
        }
        if (httphandler3 != null) {
            httphandler3.cancel();
        }

    }

    /**
     * Repeats the cancellation in case requests were started after the last onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //销毁网络请求资源
        if (httphandler1 != null) {
            httphandler1.cancel();
        }
        if (httphandler2 != null) {
            httphandler2.cancel();
        }
        if (httphandler3 != null) {
            httphandler3.cancel();
        }

    }

}
