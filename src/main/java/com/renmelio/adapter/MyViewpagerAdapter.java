package com.renmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.renmelio.bean.MyBanner;
import com.renmelio.ui.MyYouHuiXiangQing;
import com.renmelio.ui.UserGuideActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of banner ImageViews. The page count is the size of the view list, and page p opens banner
 * p-1, so banners is read one index behind the views.
 */
public class MyViewpagerAdapter extends PagerAdapter {
	// 界面列表
	List<ImageView> viewsList;
	PagerOnclic pagerOnclic;
	Context context;
	MyBanner banner=new MyBanner();
	private List<MyBanner> banners = new ArrayList<MyBanner>();
	// 构造方法，参数是界面列表
	public MyViewpagerAdapter(List<ImageView> views,PagerOnclic pagerOnclic
			,Context context,List<MyBanner> banners) {
		this.viewsList = views;
		this.pagerOnclic=pagerOnclic;
		this.context=context;
		this.banners=banners;
	}

	/**
	 * The position is wrapped by the view list size before lookup. The view's bitmap is dropped
	 * once it leaves the pager, and loaded again by instantiateItem when it comes back.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		// 删除显示
		ImageView view = viewsList.get(position % viewsList.size());
		((ViewPager) container).removeView(view);
		view.setImageBitmap(null);
	}

	/**
	 * The ImageView itself is returned as the page key, which isViewFromObject compares by
	 * identity.
	 */
	@Override
	public Object instantiateItem(View container, final int position) {
		// 添加显示
		((ViewPager) container).addView(viewsList.get(position));
		// Loads the image that destroyItem dropped. Pages 0 and size+1 show the last and the first
		// banner.
		ImageLoader.getInstance().displayImage(banners.get((position + banners.size() - 1) % banners.size()).getThumb_url(), viewsList.get(position));
		View view = viewsList.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pagerOnclic.onclicPager(position);
				// Precondition: position is at least 1 and banners holds at least position
				// entries.
				String url = banners.get(position-1).getRedirectUrl();
				int redirectmark=banners.get(position-1).getRedirectMark();
				// Mark 3 opens the user guide. Every other mark opens the web page, passing the
				// url and the mark as extras "url" and "redirectmark".
				if(redirectmark==3){//用户指南
					Intent intent=new Intent(context,UserGuideActivity.class);
					context.startActivity(intent);
				}else{//web H5
					Intent intent=new Intent(context,MyYouHuiXiangQing.class);
					System.out.println("positionpositionposition"+position);
					System.out.println("url"+url);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putInt("redirectmark", redirectmark);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				
			}
		});
		return viewsList.get(position);

	}

	@Override
	public int getCount() {
		return viewsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public interface PagerOnclic{
		void onclicPager(int position);
	}

}
