/*
 * Shows a full-screen popup that lets the user share an order's red-envelope page to WeChat. The
 * constructor inflates the layout, creates and registers the WeChat API handle, and wires three
 * inputs. A tap released above the ll_popup panel, or a tap on the cancel text, dismisses the
 * window; the textview2 row calls wechatShare. wechatShare builds a webpage message whose link
 * ends with the orderId given to the constructor, adds a title and thumbnail, and hands it to the
 * API. The outcome of the share comes back through the wxapi entry activity, not through this
 * class.
 */
package com.renmelio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享弹出框
 */
public class SharePopupWindow extends PopupWindow {
	private Context context;
	private Display display;
	private View view;
	/** 取消按钮 */
	private TextView tvCancle;
	private String orderId;
	private IWXAPI api;
	private RelativeLayout textView2;

	public SharePopupWindow(Context context, String orderId) {
		super();
		this.context = context;
		this.orderId = orderId;
		/** 获取渲染文件信息 */
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/** 实例化渲染文件 */
		view = inflater.inflate(R.layout.share_layout, null);

		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		// Registration uses the same id passed to createWXAPI and happens before any sendReq call
		// in wechatShare.
		api.registerApp("YOUR_WX_APP_ID");

		/** 获取窗口管理器信息 */
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		/** 设置弹出框显示渲染文件view内容 */
		setContentView(view);
		/** 设置弹出框宽度 */
		setWidth(LayoutParams.MATCH_PARENT);
		/** 设置弹出框高度 */
		setHeight(LayoutParams.MATCH_PARENT);
		/** 设置弹出框获得焦点 */
		setFocusable(true);
		// ARGB value with alpha 0x10, so the area around the panel is dimmed only faintly.
		ColorDrawable dw = new ColorDrawable(0x10000000);
		// 设置弹出窗体的背景
		setBackgroundDrawable(dw);

		/** 弹出框触摸事件响应监听器 */
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is the panel's offset inside the inflated root, the same coordinate space
				// as event.getY() for a listener on that root. For example, with the panel top at
				// 900, a release at y 400 dismisses and a release at 1000 does not.
				int height = view.findViewById(R.id.ll_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root, even when the window
				// stays open.
				return true;
			}
		});
		tvCancle = (TextView) view.findViewById(R.id.tvCancle);
		tvCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		textView2 = (RelativeLayout) view.findViewById(R.id.textview2);
		textView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 1 selects the timeline scene in wechatShare; 0 would send to a single chat.
				wechatShare(1);
			}
		});

	}

	private void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		// orderId is appended without encoding, so it must already be URL-safe.
		webpage.webpageUrl = "http://appapi.washservice.example:8082/mtwashcar/activity/toFetchRedEnvelopePage?orderId="
				+ orderId;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我刚体验了「洗车宝」上门洗车服务，洗车低至1元，365个赞！点我抢红包！";
		msg.description = "我刚体验了「洗车宝」上门洗车服务，洗车低至1元，365个赞！点我抢红包！";
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.hongbao_icon_03);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds is the transaction string that the response carries
		// back to identify this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

}
