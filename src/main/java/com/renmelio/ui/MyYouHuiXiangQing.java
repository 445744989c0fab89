/*
 * Shows a promotion detail screen: an image loaded from the "url" extra, plus a caption and button
 * chosen by the integer "redirectmark" extra. A value of 1 opens CarWash and 2 opens MainActivity
 * with "int" set to "2"; both then finish this screen. A value of 4 offers a customer-service
 * phone dialog. Any other value leaves the button without a listener, and the back view always
 * finishes.
 */
package com.renmelio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.common.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MyYouHuiXiangQing extends BaseActivity{
    private ImageView youhui_img;
    private TextView tv_xiangqing;
    private TextView wash_car_back;
    private TextView button_xiangqing;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
	private String url;
	private int redirectmark;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.youhuihuodong_layout);
		youhui_img = (ImageView)findViewById(R.id.youhui_img);
		tv_xiangqing = (TextView)findViewById(R.id.tv_xiangqing);
		wash_car_back = (TextView)findViewById(R.id.wash_car_back);
		button_xiangqing = (TextView)findViewById(R.id.button_xiangqing);
        Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
        // getInt returns 0 when the key is absent, and 0 matches none of the branches below.
        redirectmark = bundle.getInt("redirectmark");
		// The pinglun drawable is shown when the URL is empty or loading fails. The image is
		// cached in memory and on disk and fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
		   .showImageForEmptyUri(R.drawable.pinglun)
		   .showImageOnFail(R.drawable.pinglun)
		   .cacheInMemory(true)
		   .cacheOnDisk(true)
		   .displayer(new FadeInBitmapDisplayer(300))
		   .considerExifParams(true) 
		   .build();
		ImageLoader.getInstance().displayImage(url, youhui_img,options);
		System.out.println("url"+url);
		System.out.println("softnumber"+redirectmark);
		if(redirectmark==1){
			tv_xiangqing.setText("一元洗车");
			button_xiangqing.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyYouHuiXiangQing.this, CarWash.class);
	        		MyYouHuiXiangQing.this.startActivity(intent);
	        		MyYouHuiXiangQing.this.finish();
				}
			});
		}else if(redirectmark==2){
			tv_xiangqing.setText("评论送红包");
			button_xiangqing.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyYouHuiXiangQing.this,MainActivity.class);
					// MainActivity receives the "int" extra as the string "2", not as an integer.
					intent.putExtra("int", "2");
	        		MyYouHuiXiangQing.this.startActivity(intent);
	        		MyYouHuiXiangQing.this.finish();
				}
			});
		}else if(redirectmark==4){
			tv_xiangqing.setText("服务热线");
			button_xiangqing.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPhone();
				}
			});
		}
		wash_car_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyYouHuiXiangQing.this.finish();
			}
		});
	}
	/**
	 * Builds the service-line dialog: the button labelled "取消" only dismisses it, and the one
	 * labelled "拨号" dials.
	 */
	private void showPhone() {
		final MyAlertDialog alertDialog = new MyAlertDialog(MyYouHuiXiangQing.this);
		alertDialog.setMessage("客服电话：4000-123-456\n（服务时间9:00~18:00）");
		alertDialog.setPositiveButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {		
				alertDialog.dismiss();
			}});
		alertDialog.setNegativeButton("拨号", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:"+"4000-123-456");
				Intent intent = new Intent();
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(uri);
				startActivity(intent);
				alertDialog.dismiss();
			}
		});
	}
}
