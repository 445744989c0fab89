/*
 * Sets up app-wide state at startup. It configures the image loader, builds today's bookable
 * hourly slots, restores the saved user id and phone number, reads the installed version code, and
 * initializes the Baidu map SDK. Most results live in public static fields that other screens read
 * and write directly. getApplication returns the instance stored during onCreate, so it is null
 * until onCreate has run.
 */
package com.renmelio.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renmelio.utils.FileUtil;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseApplication extends Application {
	private String time;
    public static int TEXT_SIZE ;
    /**
     * Starts at 1, while currentVersion is set from the installed package's versionCode in
     * getCurrentVersion.
     */
    public static double networkVersion=1;
    public static double currentVersion;
    public static int updateType;
    public static String NETWORKVERSION_URL;
	private	BitmapGlobalConfig globalConfig;
	private BitmapDisplayConfig displayConfig;
	public static String mobile = "";
	public static String userId = "";
	public static String  OLDERNUMBER;
	public static String WashTime="";
	//改变预约时间
	public static String BookingWashTime="";
	
	//选择时间
	public static String CarWashTime="";
	public static String[] category_str1 = {
        "  今天 "
}; 
	
	/**
	 * Filled in onCreate with the twelve hourly slots from 09:00 to 21:00, then trimmed of slots
	 * that have already started.
	 */
	public static List<String>category_str2 = new ArrayList();
	public static String[] category_stryuyue1 = new String[7];
	
    //预约时间
	public static String[] category_stryuyue2 = {
        "9:00-10:00", "10:00-11:00",
        "11:00-12:00", "12:00-13:00", "13:00-14:00", "14:00-15:00", "15:00-16:00", "16:00-17:00","17:00-18:00","18:00-19:00",
        "19:00-20:00","20:00-21:00"
        };
	private static BaseApplication app;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	  @Override    
	    public void onCreate() {    
	        super.onCreate();    
	        // Runs first so the image loader is configured before any screen calls
	        // ImageLoader.getInstance().displayImage.
	        initImageLoader (getApplicationContext());
	        category_str2.add("09:00-10:00");
			category_str2.add("10:00-11:00");
			category_str2.add("11:00-12:00");
			category_str2.add("12:00-13:00");
			category_str2.add("13:00-14:00");
			category_str2.add("14:00-15:00");
			category_str2.add("15:00-16:00");
			category_str2.add("16:00-17:00");
			category_str2.add("17:00-18:00");
			category_str2.add("18:00-19:00");
			category_str2.add("19:00-20:00");
			category_str2.add("20:00-21:00");
			
			int index=0;
			 SimpleDateFormat formatter = new SimpleDateFormat("HH");
			 Date curDate =   new Date(System.currentTimeMillis());//获取当前时间     
			 String  str   =   formatter.format(curDate);
			 int hour=Integer.parseInt(str);
			 int nextHour=hour+1;
			 // The current hour is zero-padded by "HH" but the next hour is not. At 09:xx this
			 // gives "09:00-10:00", which matches a slot, while at 08:xx it gives "08:00-9:00",
			 // which matches none. Hours outside 9 to 20 therefore leave all twelve slots in
			 // place.
			 time=str+":00"+"-"+nextHour+":00";
			 System.out.println("time------------->"+time);
			 // 去掉当前时段及之前的时段
			 for(int i=0;i<category_str2.size();i++){
				// Tracing 09:xx: index is 0, remove(0) drops "09:00-10:00", index becomes -1, and
				// the inner loop stops. The list keeps eleven slots, starting at 10:00.
				if(time.equals(category_str2.get(i))){
					 index=i;
					 for(int j=0;j<=index;j++){
						 System.out.println("m>>>>>>"+j);
						 System.out.println("index>>>>>>"+index);
						 category_str2.remove(j);
						 j=0;
						 index--;
						 if(index==0){
							 category_str2.remove(index);
						 }
						
					 }
				}
			}

			System.out.println("size>>>>>>>>>>"+category_str2.size());
			// A missing "users" entry gives empty strings, the same values the static fields start
			// with.
			sp=getSharedPreferences("users",android.content.Context.MODE_PRIVATE);
			userId=sp.getString("userId", "");
			mobile =  sp.getString("mobile", "");
	        getCurrentVersion();
	        app = this ;
		    /***
		     * 初始化百度地图SDK
		     */
		    SDKInitializer.initialize(this);
	    }  
	  
	 public static BaseApplication getApplication() {
		   	
		   return app;
		   	
		  }
	
	  public void getCurrentVersion(){
			
			PackageManager manager=this.getPackageManager();
			
			try {
				PackageInfo info= manager.getPackageInfo(this.getPackageName(), 0);
				// If the package lookup throws, currentVersion keeps its default of 0.
				currentVersion=info.versionCode;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

	}
	  /**
		 * 初始化BitmapUtils配置
		 */
		private void configBitmapParams() {
			// 设置图片全局属性
			// 创建全局图片配置
			this.globalConfig = BitmapGlobalConfig.getInstance(this,
					FileUtil.getFilePath());
			// 设置内存缓存大小
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			// One eighth of the maximum heap; with a 256 MB heap limit this is 32 MB.
			this.globalConfig.setMemoryCacheSize(cacheSize);
	 
		}
	 
		public BitmapGlobalConfig getGlobalConfig() {
			return globalConfig;
		}
	 
		public void setGlobalConfig(BitmapGlobalConfig globalConfig) {
			this.globalConfig = globalConfig;
		}
	 
		public BitmapDisplayConfig getDisplayConfig() {
			return displayConfig;
		}
	 
		public void setDisplayConfig(BitmapDisplayConfig displayConfig) {
			this.displayConfig = displayConfig;
		}

	    public static void initImageLoader(Context context) {  
	        // The downloader uses a 5 s connect and 30 s read timeout. Five threads take tasks in
	        // FIFO order, and disk-cache file names are MD5 hashes of the image URIs. The disk
	        // cache is capped at 50 MB, and only one size of each image is kept in memory.
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)  
	                .threadPriority(Thread.NORM_PRIORITY - 2)  
	                .denyCacheImageMultipleSizesInMemory()  
	                .diskCacheFileNameGenerator(new Md5FileNameGenerator())  
	                .tasksProcessingOrder(QueueProcessingType.FIFO)  
	                .threadPoolSize(5)  
	                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间  
	                .diskCacheSize(50 * 1024 * 1024)  
	                .writeDebugLogs()  
	                .build();  
	        ImageLoader.getInstance().init(config);  
	    }  
}
