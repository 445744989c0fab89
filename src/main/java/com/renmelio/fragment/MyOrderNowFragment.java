/*
 * Shows the user's current orders in a swipe list, loaded 20 per page from an encrypted POST
 * request and kept in one shared list that the adapter reads. A pull-down refresh or onStart
 * clears the list and reloads from page 0; a pull-up load appends the next page through send. Each
 * response is filtered, and orders in state 4 are counted in temp to switch the two evalution
 * badges on or off. Tapping a row opens a detail screen chosen by order state, or a delete dialog
 * for state 8. The three request handles are cancelled when the fragment stops or is destroyed.
 */
package com.renmelio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.renmelio.R;
import com.renmelio.adapter.SwipeMenuListViewAdapter;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.OrderInfo;
import com.renmelio.common.CommonURL;
import com.renmelio.common.DeleteAlertDialog;
import com.renmelio.common.MyAlertDialog;
import com.renmelio.ui.CarWash;
import com.renmelio.ui.OrderFollowInfoActivity;
import com.renmelio.ui.PaidOrderInfoActivity;
import com.renmelio.ui.ReturnMoneyOrderInfoActivity;
import com.renmelio.ui.ToPayOrderInfoActivity;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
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

public class MyOrderNowFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener ,SwipeRefreshLayout.OnLoadListener{
	private boolean isNoEvalution=false;
	private int listLength;
	/**
	 * The root view is inflated once and reused each time onCreateView runs, so the widgets and
	 * the list keep their state across view re-creation.
	 */
	private View view;
	/**
	 * pd is the spinner that onStart shows for the first load; pd1 is created by each paged
	 * request in send when it starts.
	 */
	private ProgressDialog pd;
	private ProgressDialog pd1;
	/**
	 * Page index sent by send; onStart and onRefresh set it to 0, while onLoad and a short refresh
	 * result increment it.
	 */
	private int page;
	/**
	 * Request handles are kept only so onStop and onDestroy can cancel them.
	 */
	private HttpHandler httphandler1;
	private HttpHandler httphandler2;
	private HttpHandler httphandler3;
	private SwipeMenuListView mListView;
	private SwipeRefreshLayout mSwipeLayout;
	private LinearLayout orderListBg;//订单的整体布局
	private RelativeLayout orderNoBg;//无订单的整体布局
	private RelativeLayout orderNoWeb;//无网络
	private Button goToWash;//立即洗车
	private TextView evalutionImg;
	private TextView evalutionImg1;
	/**
	 * Count of orders in state 4. It is reset in onStart and before a refresh is parsed, but send
	 * adds to it, so it totals over every page loaded since then.
	 */
	private int temp;
	private SwipeMenuListViewAdapter adapter;
	/**
	 * The adapter holds this same list instance, so every add, clear or remove must be followed by
	 * notifyDataSetChanged.
	 */
	private List<OrderInfo> orderList=new ArrayList<OrderInfo>();
	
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
		if(view==null){
			view = inflater.inflate(R.layout.fragment_myorder_now, container,
					false);
		}
		// A View can have only one parent, so a cached view still attached from an earlier call
		// must be removed before it is returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
	
		if (parent != null) {
			parent.removeView(view);
		}
			// initUi must run first because initEvent uses mListView, which initUi looks up.
			initUi();
			initEvent();
		
		return view;	
	}

	private void initEvent() {
		// A new adapter wraps the shared orderList. refreshSend calls this again whenever rows
		// exist, which rebinds the list and its click listener.
		adapter=new SwipeMenuListViewAdapter(getActivity(),getActivity().getApplicationContext(), orderList);
        mListView.setAdapter(adapter);
      //点击查看订单
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// State 8 rows offer deletion; every other state goes to judge, which opens
				// nothing for states it does not list.
				if(orderList.get(position).getOrderState()==8){
					showDelete(position, orderList);
				}else{
					judge(orderList.get(position).getOrderState(),orderList.get(position).getOrderId());
				}
				
			}
			
		});
       
	}
	
	
	@SuppressLint("NewApi")
	private void initUi() {

        orderListBg=(LinearLayout)view.findViewById(R.id.ll_order_now_bg);
        orderNoBg=(RelativeLayout)view.findViewById(R.id.rl_order_now_bg);
        orderNoWeb=(RelativeLayout)view.findViewById(R.id.rl_noweb);
        goToWash=(Button)view.findViewById(R.id.order_now_to_wash);
		mListView=(SwipeMenuListView)view.findViewById(R.id.id_listview);
		mSwipeLayout=(SwipeRefreshLayout)view.findViewById(R.id.id_swipe);
		evalutionImg=(TextView)view.findViewById(R.id.evalution_img);
		evalutionImg1=(TextView)view.findViewById(R.id.evalution_img1);
		
		// The fragment itself handles both gestures: pull down calls onRefresh and pull up calls
		// onLoad.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		
		goToWash.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),CarWash.class);
				startActivity(intent);
			}
			
		});
		
	}

	/**
	 * Converts dp to pixels with the screen density and truncates the result; for example, 10 dp
	 * at density 2.0 gives 20 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Maps an order state to its detail activity and passes the order id as the "orderId" extra;
	 * states 1, 2, 3 and 6 each have a screen.
	 */
	private void judge(int orderState,String id) {
		switch(orderState){
		case 1:
			Intent intent=new Intent(getActivity(),ToPayOrderInfoActivity.class);
			intent.putExtra("orderId", id);
			startActivity(intent);
			break;
		case 2:
			Intent paidIntent=new Intent(getActivity(), PaidOrderInfoActivity.class);
			paidIntent.putExtra("orderId", id);
			startActivity(paidIntent);
			break;
		case 3:
			Intent serviceIntent=new Intent(getActivity(), OrderFollowInfoActivity.class);
			serviceIntent.putExtra("orderId", id);
			startActivity(serviceIntent);
			break;
		case 6:
			Intent scoreIntent=new Intent(getActivity(), ReturnMoneyOrderInfoActivity.class);
			scoreIntent.putExtra("orderId", id);
			startActivity(scoreIntent);
			break;
		}
	}

	
//网络请求
	
	private void send(int page) {
		// Fetches one page and appends it to orderList; with no network only the no-network layout
		// is shown.
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			JSONObject obj=new JSONObject();
			String rjson="";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", 	String.valueOf(BaseApplication.currentVersion));
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("page", page);
				obj.put("pageSize", 20);
				obj.put("platform", CommonURL.PLATFORM);
				String json=obj.toString();
				// The encrypted text is appended to the URL, where a raw '+' would be read as a
				// space, so each '+' is escaped as %2B.
				rjson=DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			final HttpUtils httpUtils=new HttpUtils();
			httphandler1 = httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ORDER_NOW+rjson,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
					if(result!=null){
						int length=result.length();
					try {
						// An empty body only closes the spinner and leaves the list unchanged.
						if(length>0){	
						JSONObject root=new JSONObject(result);
						JSONArray mess=root.getJSONArray("data");
						for(int i=0;i<mess.length();i++){
							JSONObject jsonData = mess.getJSONObject(i);
							// A row is kept only if mtState is below 15 and orderState is not 4,
							// 5, 7 or 9. Any state-4 row is counted instead, whatever its mtState;
							// for example, {mtState 3, orderState 4} and {mtState 20, orderState
							// 4} both add 1 to temp.
							if(jsonData.getInt("mtState")<15&&jsonData.getInt("orderState")!=9&&jsonData.getInt("orderState")!=4&&jsonData.getInt("orderState")!=5&&jsonData.getInt("orderState")!=7){
							OrderInfo order=new OrderInfo();
							order.setAddressId(jsonData.getString("address"));
							order.setCreateTime(jsonData.getString("orderTime"));
							order.setOrderNum(jsonData.getString("orderNumber"));
							order.setStartTime(jsonData.getString("startTime"));
							order.setOrderState(jsonData.getInt("orderState"));
							order.setEndTime(jsonData.getString("endTime"));
							order.setIfClean(jsonData.getBoolean("ifClean"));
							order.setOrderId(jsonData.getString("orderId"));
							order.setPrice(jsonData.getDouble("price"));
							order.setUserId(jsonData.getString("userId"));
							order.setPlateNumber(jsonData.getString("plateNumber"));
							order.setBrand(jsonData.getString("brand"));
							order.setModel(jsonData.getString("model"));
							order.setLoctionTitle(jsonData.getString("locationTitle"));
							// Rows are appended without clearing, so successive pages build up in
							// one list.
							orderList.add(order);
							}
							else if(jsonData.getInt("orderState")==4){
								temp++;
							}
						}	
						adapter.notifyDataSetChanged();
						if(orderList.size()>0){
							orderListBg.setVisibility(View.VISIBLE);
							orderNoBg.setVisibility(View.GONE);
							orderNoWeb.setVisibility(View.GONE);
						}else{
							orderListBg.setVisibility(View.GONE);
							orderNoBg.setVisibility(View.VISIBLE);
						}
						// Both badges follow temp: any state-4 order seen so far shows them.
						if(temp>0){//等于0红点不显示
							evalutionImg.setVisibility(View.VISIBLE);
							evalutionImg1.setVisibility(View.VISIBLE);
						}else{
							evalutionImg.setVisibility(View.GONE);
							evalutionImg1.setVisibility(View.GONE);
						}
		                pd1.dismiss();
					}else{
						pd1.dismiss();
					}
					} catch (JSONException e) {
						pd1.dismiss();
						e.printStackTrace();
					}
				}
					
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					orderListBg.setVisibility(View.GONE);
					orderNoBg.setVisibility(View.VISIBLE);
					evalutionImg.setVisibility(View.GONE);
					evalutionImg1.setVisibility(View.GONE);
					pd1.dismiss();
					ToastHelper.showToast(getActivity(), "请求失败");
				}
			@Override
			public void onStart() {
					// pd1 is created when the request starts, before any response, so the
					// onSuccess and onFailure paths can dismiss it.
					pd1 = ProgressDialog.show(getActivity(), null, "数据加载中...");
					pd1.setCanceledOnTouchOutside(false);
					pd1.setCancelable(true);
				}

			
			});
		}else{
			orderListBg.setVisibility(View.GONE);
			orderNoBg.setVisibility(View.GONE);
			orderNoWeb.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Reloads page 0 and replaces the list. Clearing waits until a non-empty body arrives, so the
	 * old rows stay visible during the request and after a failure.
	 */
	private void refreshSend(){
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			JSONObject obj=new JSONObject();
			String rjson="";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", 	String.valueOf(BaseApplication.currentVersion));
				obj.put("userId", BaseApplication.getApplication().userId);
				obj.put("page", 0);
				obj.put("pageSize", 20);
				obj.put("platform", CommonURL.PLATFORM);
				String json=obj.toString();
				rjson=DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			final HttpUtils httpUtils=new HttpUtils();
			httphandler2 = httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ORDER_NOW+rjson,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
					// The raw response is printed to standard output.
					System.out.println("订单信息："+result);
					if(result!=null){
						int length=result.length();
					try {
						if(length>0){	
							orderList.clear();
							// temp is reset together with the list, so the badge count restarts
							// from this response.
							temp=0;
							adapter.notifyDataSetChanged();
							JSONObject root=new JSONObject(result);
							JSONArray mess=root.getJSONArray("data");
							for(int i=0;i<mess.length();i++){
								JSONObject jsonData = mess.getJSONObject(i);
								if(jsonData.getInt("mtState")<15&&jsonData.getInt("orderState")!=9&&jsonData.getInt("orderState")!=4&&jsonData.getInt("orderState")!=5&&jsonData.getInt("orderState")!=7){
									OrderInfo order=new OrderInfo();
									order.setAddressId(jsonData.getString("address"));
									order.setCreateTime(jsonData.getString("orderTime"));
									order.setOrderNum(jsonData.getString("orderNumber"));
									order.setStartTime(jsonData.getString("startTime"));
									order.setOrderState(jsonData.getInt("orderState"));
									order.setEndTime(jsonData.getString("endTime"));
									order.setIfClean(jsonData.getBoolean("ifClean"));
									order.setOrderId(jsonData.getString("orderId"));
									order.setPrice(jsonData.getDouble("price"));
									order.setUserId(jsonData.getString("userId"));
									order.setPlateNumber(jsonData.getString("plateNumber"));
									order.setBrand(jsonData.getString("brand"));
									order.setModel(jsonData.getString("model"));
									order.setLoctionTitle(jsonData.getString("locationTitle"));
									orderList.add(order);
								}else if(jsonData.getInt("orderState")==4){
									temp++;
								}
							}	
							//第一次加载的订单小于10条的时候需要加载更多的数据
							if(orderList.size()<10){
								page++;
								send(page);
							}
							if(orderList.size()>0){
								// initEvent rebuilds the adapter and click listener on the same
								// list before the layouts are switched.
								initEvent();
								orderListBg.setVisibility(View.VISIBLE);
								orderNoBg.setVisibility(View.GONE);
								orderNoWeb.setVisibility(View.GONE);
							}else{
								orderListBg.setVisibility(View.GONE);
								orderNoBg.setVisibility(View.VISIBLE);
							}
							if(temp>0){//等于0红点不显示
								evalutionImg.setVisibility(View.VISIBLE);
								evalutionImg1.setVisibility(View.VISIBLE);
							}else{
								evalutionImg.setVisibility(View.GONE);
								evalutionImg1.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
							// pd exists only after onStart has shown it and may already be closed,
							// so it is checked before dismissing.
							if(pd!=null&&pd.isShowing()){
								pd.dismiss();
							}
					}else if(pd!=null&&pd.isShowing()){
						pd.dismiss();
					}
					} catch (JSONException e) {
						if(pd!=null&&pd.isShowing()){
							pd.dismiss();
						}
						e.printStackTrace();
					}
				}
					
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed refresh shows the empty-order layout, not the no-network one, and
					// hides the badges.
					orderListBg.setVisibility(View.GONE);
					orderNoBg.setVisibility(View.VISIBLE);
					orderNoWeb.setVisibility(View.GONE);
					evalutionImg.setVisibility(View.GONE);
					evalutionImg1.setVisibility(View.GONE);
					if(pd!=null&&pd.isShowing()){
						pd.dismiss();
					}
					ToastHelper.showToast(getActivity(), "请求失败");
				}
			});
		}else{
			// The offline branch also closes the spinner that onStart opened before this call.
			if(pd!=null&&pd.isShowing()){
				pd.dismiss();
			}
			orderListBg.setVisibility(View.GONE);
			orderNoBg.setVisibility(View.GONE);
			orderNoWeb.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Asks the server to delete one order by its id and shows the returned message as a toast. It
	 * does not change the list; callers remove the row themselves right after calling it, without
	 * waiting for the reply.
	 */
	private void deleteOrder(OrderInfo order){
		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			JSONObject obj=new JSONObject();
			String rjson="";
			try {
				obj.put("commandType", CommonURL.COMMANDTYPE);
				obj.put("version", 	String.valueOf(BaseApplication.currentVersion));
				obj.put("orderId", order.getOrderId());
				obj.put("platform", CommonURL.PLATFORM);
				String json=obj.toString();
				rjson=DesUtil.encryptMode(json).replace("+", "%2B");
			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			final HttpUtils httpUtils=new HttpUtils();
			httphandler3 = httpUtils.send(HttpRequest.HttpMethod.POST, CommonURL.URL_ORDER_DELETE+rjson,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result=responseInfo.result;
					if(result!=null){
						int length=result.length();
					try {
						if(length>0){	
						JSONObject root=new JSONObject(result);
						String mess=root.getString("message");
						Toast.makeText(getActivity(), mess, Toast.LENGTH_SHORT).show();
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastHelper.showToast(getActivity(), "请求失败");
				}
			});
		}
	}
	
	@Override
	public void onLoad() {
		// The next page is requested and appended, and the loading indicator is cleared after a
		// fixed 2 seconds through mHandler, whether or not the response has arrived.
		page++;
		send(page);
		mHandler.sendEmptyMessageDelayed(LOAD_COMPLETE, 2000);
	}

	@Override
	public void onRefresh() {
		// refreshSend starts the request before page is set back to 0, and the refresh indicator
		// is cleared by mHandler after 2 seconds.
		refreshSend();
		page=0;
		mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
		
	}
	
	/**
	 * Builds a confirm dialog in which "确定" deletes the order at position and removes it from
	 * orders; "取消" only closes it.
	 */
	private void showTips(final int position,final List<OrderInfo> orders){
		final DeleteAlertDialog alertDialog = new DeleteAlertDialog(getActivity());
		alertDialog.setPositiveButton("取消", new View.OnClickListener() {
			@Override
		public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order is read before it is removed, because remove(position) would shift a
				// different order into that index.
				deleteOrder(orders.get(position));
				orders.remove(position);
				adapter.notifyDataSetChanged();
				alertDialog.dismiss();
			}
		});
	}

	
	/**
	 * Asks whether to delete the tapped order. The left "取消" button only closes the dialog; "确定"
	 * sends the delete, removes the row locally and shows the empty layout once the list is empty.
	 */
	private void showDelete(final int position, final List<OrderInfo> orders) {
		final MyAlertDialog alertDialog=new MyAlertDialog(getActivity());
		alertDialog.setMessage("确定删除此订单吗");
		alertDialog.setPositiveButton("取消", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
			
		});
		alertDialog.setNegativeButton("确定", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				deleteOrder(orders.get(position));
				orders.remove(position);
				adapter.notifyDataSetChanged();
				alertDialog.dismiss();
				if(orders.isEmpty()){
					orderListBg.setVisibility(View.GONE);
					orderNoBg.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	
	
	/**
	 * What codes for mHandler; they only need to differ from each other.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	
	private static  final int LOAD_COMPLETE = 0X111;
	
	/**
	 * Receives the delayed messages from onRefresh and onLoad and ends the matching indicator on
	 * mSwipeLayout.
	 */
	private Handler mHandler = new Handler()
			{
				@SuppressWarnings("deprecation")
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case REFRESH_COMPLETE:
						mSwipeLayout.setRefreshing(false);
						break;

					case LOAD_COMPLETE:
						mSwipeLayout.setLoading(false);
						break;
					}
				}
			};
	
	
	@Override
	public void onStart() {
		super.onStart();
		temp=0;
		// A load happens only when a user id is set; otherwise the fragment starts with whatever
		// it already shows.
		if(BaseApplication.userId.length()>0){
			pd = ProgressDialog.show(getActivity(), null, "数据加载中...");
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(true);
			
			refreshSend();
			page=0;
		}
		
	}
	
	
	@Override
	public void onStop() {
	super.onStop();
	// Cancels whichever of the three requests have been started; a handle that was never assigned
	// is null and is skipped.
	if(httphandler1!=null){
		httphandler1.cancel();
	}
	if(httphandler2!=null){
		httphandler2.cancel();
	}
	if(httphandler3!=null){
		httphandler3.cancel();
	}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeats the cancellation from onStop for requests still held when the fragment is
		// destroyed.
		if(httphandler1!=null){
			httphandler1.cancel();
		}
		if(httphandler2!=null){
			httphandler2.cancel();
		}
		if(httphandler3!=null){
			httphandler3.cancel();
		}
	}
	
}
