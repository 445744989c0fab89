/*
 * Builds the home screen: a grid of shortcut tiles sized from the screen metrics, a weather and
 * car-wash-index panel, and an auto-advancing banner carousel, with the last two filled from
 * separate POST requests. onCreateView finds and sizes the views, adds a ViewPager in code and
 * sends both requests. The banner reply fills list and banners and calls getview, which builds the
 * pages and indicator dots that changeListener and setimageview_dian then read. Looping relies on
 * two padding pages plus runnable, which moves the pager to finalpositoin every 5 s. isstart ties
 * that timer to onResume and onStop, to user drags, and to banner taps reported through
 * onclicPager.
 */
package com.renmelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.MyViewpagerAdapter;
import com.renmelio.adapter.MyViewpagerAdapter.PagerOnclic;
import com.renmelio.application.BaseApplication;
import com.renmelio.bean.MyBanner;
import com.renmelio.bean.Weather;
import com.renmelio.bean.WeatherData;
import com.renmelio.bean.WeatherIndex;
import com.renmelio.common.CommonURL;
import com.renmelio.common.MyAlertDialog;
import com.renmelio.common.MyAlertDialogT;
import com.renmelio.ui.CarWash;
import com.renmelio.ui.FavorableActivity;
import com.renmelio.ui.KeFuZhongXinActivity;
import com.renmelio.ui.RechargeActivity;
import com.renmelio.ui.ServicesActivity;
import com.renmelio.ui.SubscribeActivity;
import com.renmelio.utils.DesUtil;
import com.renmelio.utils.DialogHelper;
import com.renmelio.utils.NetWorkUtil;
import com.renmelio.utils.ToastHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tile and header button, and as the PagerOnclic callback the
 * banner adapter calls when a banner is tapped.
 */
public class HomeFragment extends Fragment implements OnClickListener,
        PagerOnclic {
    private View view;
    private RelativeLayout titlebar;
    private TextView btnlocation;
    private RelativeLayout btnweather;
    private TextView wendu;
    private ImageView sun;
    private TextView content;
    private TextView car_wash_zhishu;
    private LinearLayout ll_dian;
    private TextView myText1;
    private TextView myText2;
    private TextView myText3;
    private TextView myText4;
    private TextView my_text5;
    private TextView btn_kefu;
    private ImageView btn_login;

    private HttpUtils httpUtils;
    /**
     * Both lists are refilled on every successful weather reply, and the panel reads only element
     * 0 of each.
     */
    private List<WeatherIndex> listIndex = new ArrayList<WeatherIndex>();
    private List<WeatherData> listData = new ArrayList<WeatherData>();
    private List<MyBanner> banners = new ArrayList<MyBanner>();
    /**
     * Banner image URLs in the same order as banners, so list.get(i) is the URL of banners.get(i).
     * Its size fixes the page count and the dot count, and it stays null until a banner reply has
     * been parsed.
     */
    List<String> list;
    /**
     * One ImageView per pager page: list.size()+2 of them, counting the two wrap-around pages.
     */
    List<ImageView> viewsList;
    /**
     * Indicator dots, one per real banner; dot i belongs to banner i and to pager page i+1.
     */
    List<ImageView> imageList;
    /**
     * The page the next runnable tick moves to. It starts at 1 so that a tick fired before any
     * page is selected goes to the first real banner.
     */
    int finalpositoin = 1;
    /**
     * True while a runnable post is taken to be pending. SETTLING checks it so that it does not
     * add a second timer chain.
     */
    boolean isstart = false;

    /**
     * 幻灯片
     **/
    private ViewPager adViewPager;
    private LinearLayout pagerLayout;
    /**
     * Uses the same placeholder drawable while loading, for an empty URI and on failure. Images
     * are cached in memory and on disk, so a banner seen again as a wrap-around copy does not have
     * to be fetched twice.
     */
    DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    Handler handler = new Handler();

    /**
     * Each run moves the pager to finalpositoin and posts itself again 5 s later, so the chain
     * continues until handler.removeCallbacks is called in onStop, on a drag or in onclicPager.
     * The move fires onPageSelected, which sets finalpositoin to the page after the new one, and
     * that is how the carousel advances.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            adViewPager.setCurrentItem(finalpositoin);
            handler.postDelayed(runnable, 5000);
        }
    };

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
        // attachToRoot is false because the fragment manager itself adds the returned view to
        // container.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        titlebar = (RelativeLayout) view.findViewById(R.id.title_bar);
        btnlocation = (TextView) view.findViewById(R.id.iv_location);
        btnlocation.setOnClickListener(this);
        btnweather = (RelativeLayout) view.findViewById(R.id.btn_weather);
        btnweather.setOnClickListener(this);
        wendu = (TextView) view.findViewById(R.id.wendu);
        sun = (ImageView) view.findViewById(R.id.sun);
        content = (TextView) view.findViewById(R.id.content);
        car_wash_zhishu = (TextView) view.findViewById(R.id.car_wash_zhishu);
        ll_dian = (LinearLayout) view.findViewById(R.id.viewGroup);
        myText1 = (TextView) view.findViewById(R.id.btn_wash_car);
        myText2 = (TextView) view.findViewById(R.id.my_text2);
        myText3 = (TextView) view.findViewById(R.id.btn_youhui);
        myText4 = (TextView) view.findViewById(R.id.btn_servier);
        my_text5 = (TextView) view.findViewById(R.id.my_text5);
        btn_kefu = (TextView) view.findViewById(R.id.btn_kefu);
        btn_login = (ImageView) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_kefu.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取分辨率
        int W = dm.widthPixels;
        // Picks a shared text size from the screen size. For example, 480x800 gives 20, 720x1280
        // gives 30 and 1080x1920 gives 50. A size that matches none of the three tests, such as
        // 800x1280, leaves TEXT_SIZE at whatever value it already held.
        int H = dm.heightPixels;
        System.out.println("aaaaaaaaaaaaaaaaaaaaaaa------------------------------------------------------" + W +H+ dm);
        if(W<=480&&H<=800){
            BaseApplication.getApplication().TEXT_SIZE=20;
        }
        if(480<=W&&W<=720&&H>800&&H<=1280){
            BaseApplication.getApplication().TEXT_SIZE=30;
        }
        if(W>720&&H>1280){
            BaseApplication.getApplication().TEXT_SIZE=50;
        }
        // Each tile is a third of the screen width and two ninths of its height. On a 1080x1920
        // screen that is 360 x 426 px, since 3840/9 is truncated.
        myText1.setWidth(dm.widthPixels / 3);
        myText1.setHeight((dm.heightPixels*2)/9);
        my_text5.setWidth(dm.widthPixels / 3);
        my_text5.setHeight((dm.heightPixels*2)/9);
        myText2.setWidth(dm.widthPixels / 3);
        myText2.setHeight((dm.heightPixels*2)/9);
        myText3.setWidth(dm.widthPixels / 3);
        myText3.setHeight((dm.heightPixels*2)/9);
        myText4.setWidth(dm.widthPixels / 3);
        myText4.setHeight((dm.heightPixels*2)/9);
        btn_kefu.setWidth(dm.widthPixels / 3);
        btn_kefu.setHeight((dm.heightPixels*2)/9);
        myText2.setOnClickListener(this);
        myText1.setOnClickListener(this);
        myText3.setOnClickListener(this);
        myText4.setOnClickListener(this);
        my_text5.setOnClickListener(this);
        btnlocation.setCompoundDrawablePadding(6);

        pagerLayout = (LinearLayout) view.findViewById(R.id.view_pager_content);
        // The pager is created in code and placed in pagerLayout. Its height is two sevenths of
        // the screen height, so 1920 px gives 548 px.
        adViewPager = new ViewPager(getActivity());
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        adViewPager.setLayoutParams(new LayoutParams(dm.widthPixels, dm.heightPixels * 2 / 7));
        pagerLayout.addView(adViewPager);

        // initData()解析数据
        initBanner();
        // Both requests return immediately and fill the carousel and the weather panel later from
        // their callbacks. When there is no network, each shows a toast and returns, and that part
        // of the screen stays empty.
        initData();
        // The options are built after the requests have been sent. They are read only when
        // onPageSelected loads a banner image.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shouye_banner)
                .showImageForEmptyUri(R.drawable.shouye_banner)
                .showImageOnFail(R.drawable.shouye_banner).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Routes each tap by view id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.iv_location:
                showTips();
                break;
            case R.id.btn_login:
                showPhone();
                break;
            case R.id.btn_wash_car:
                // "HH" yields the hour on a 24-hour clock, 00 to 23. At 21:30 i is 21 and the
                // reservation prompt opens; at 19:59 i is 19 and the car-wash screen opens
                // directly.
                SimpleDateFormat formatter1 = new SimpleDateFormat("HH");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String hourText= formatter1.format(curDate);
                System.out.println("aaaaaaa>>>>>>>>>>>>>>>>>>>>111111"+hourText);
                int i = Integer.parseInt(hourText);
                System.out.println("aaaaaaa>>>>>>>>>>>>>>>>>>>>"+i);
                // 20点到23点不接当天洗车单，转去预约
                if (i>=20 && i<=23 ) {
                    TiaoZhuan();
                } else {
                    Intent intent = new Intent(getActivity(), CarWash.class);
                    startActivity(intent);
                }
                break;
            case R.id.my_text5:
                Intent intentchaozhi = new Intent(getActivity(), RechargeActivity.class);
                startActivity(intentchaozhi);
                break;
            case R.id.my_text2:
                Intent intentYuYue = new Intent(getActivity(), SubscribeActivity.class);
                startActivity(intentYuYue);
                break;
            case R.id.btn_youhui:
                Intent intentYouHui = new Intent(getActivity(), FavorableActivity.class);
                startActivity(intentYouHui);
                break;
            case R.id.btn_servier:
                Intent intentServer = new Intent(getActivity(), ServicesActivity.class);
                startActivity(intentServer);
                break;
            case R.id.btn_kefu:
                Intent intentKeFu = new Intent(getActivity(), KeFuZhongXinActivity.class);
                startActivity(intentKeFu);
                break;
        }
    }

    /**
     * Requests weather for the single fixed city and fills the date, temperature, car-wash index
     * and weather icon views. It sends a JSON payload through DesUtil.encryptMode, appended to
     * CommonURL.URL_WEATHER. If building or encrypting the payload throws, rjson stays empty and
     * the request goes to the bare base URL.
     */
    private void initData() {
        if(!NetWorkUtil.isNetworkAvailable(getActivity())) {
            ToastHelper.showToast(getActivity(), "请连接网络");
            return;
        }
        JSONObject obj=new JSONObject();
        String rjson="";
        try {
            obj.put("city", "广州");
            obj.put("commandType",CommonURL.COMMANDTYPE);
            obj.put("version", String.valueOf(BaseApplication.currentVersion));
            String json =obj.toString();
            // A raw '+' in a query string decodes as a space, so it is written as %2B to keep the
            // encrypted text intact on the server side.
            rjson = DesUtil.encryptMode(json).replace("+", "%2B");
            System.out.println("sssssssssssss"+rjson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        // The encrypted payload travels in the URL rather than as form fields.
        httpUtils.send(HttpMethod.POST, CommonURL.URL_WEATHER+rjson,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 通过地址获取到返回的数据
                        String result = responseInfo.result;
                        Log.e("jieguone", result);
                        // A null or empty reply is ignored without any message, so the panel keeps
                        // its layout defaults.
                        if (result != null && result.length() > 0) {
                            System.out.println("1111111111111111");
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                String message = jsonObject.getString("message");
                                // Both the code and the message text must match exactly. Any other
                                // reply leaves the panel unchanged and shows no error.
                                if (code.equals("0")&&message.equals("操作成功")) {
                                    // 可解析
                                    listIndex.clear();
                                    listData.clear();
                                    JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
                                    JSONArray jsonArrayresults = jsonObjectdata.getJSONArray("results");
                                    System.out.println("2222222222222222222" + jsonArrayresults);
                                    //今日洗车指数
                                    JSONObject objIndex = jsonArrayresults.getJSONObject(0);
                                    // The index array and the weather_data array are both read
                                    // from results[0]; any later results entries are not used.
                                    JSONArray jsonArrayindex = objIndex.getJSONArray("index");
                                    System.out.println("3333333333333333" + jsonArrayresults);
                                    JSONObject objData = jsonArrayresults.getJSONObject(0);
                                    JSONArray jsonArrayweather_data = objData.getJSONArray("weather_data");
                                    System.out.println("4444444444444" + jsonArrayweather_data);
                                    //当前城市
                                    if (jsonArrayresults.length() > 0
                                            && jsonArrayresults != null) {
                                        Weather weather = new Weather();
                                        JSONObject obj = jsonArrayresults
                                                .getJSONObject(0);
                                        weather.setCurrentCity(obj
                                                .getString("currentCity"));
                                    }
                                    //洗车指数
                                    if (jsonArrayindex.length() > 0
                                            && jsonArrayindex != null) {
                                        // Takes the second element of the index array (index 1) as
                                        // the car-wash entry, keeping its tipt and zs values. The
                                        // first element is skipped.
                                        WeatherIndex weatherIndex = new WeatherIndex();
                                        JSONObject obj = jsonArrayindex
                                                .getJSONObject(1);
                                        weatherIndex.setTipt(obj.getString("tipt"));
                                        weatherIndex.setZs(obj.getString("zs")
                                        );
                                        // listIndex and listData are cleared for each reply, so
                                        // get(0) below reads this reply's entry.
                                        listIndex.add(weatherIndex);
                                    }
                                    //气温时间集合
                                    if (jsonArrayweather_data.length() > 0
                                            && jsonArrayweather_data != null) {
                                        // Keeps every forecast entry in reply order, but the panel
                                        // below uses only entry 0.
                                        for (int i = 0; i < jsonArrayweather_data.length(); i++) {
                                            JSONObject obj = jsonArrayweather_data
                                                    .getJSONObject(i);
                                            WeatherData weatherData = new WeatherData();
                                            weatherData.setDate(obj.getString("date"));
                                            weatherData.setTemperature(obj
                                                    .getString("temperature"));
                                            weatherData.setWeather(obj
                                                    .getString("weather"));
                                            listData.add(weatherData);
                                            System.out.println("6666666666666666"
                                                    + listData.size());
                                        }
                                    }
                                    // The date shown is the device's own current date in
                                    // yyyy-MM-dd form, for example 2-digit month and day such as
                                    // 05, not a date read from the reply.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                    String str= formatter.format(curDate);
                                    content.setText(str);
                                    // listData.get(0) is the first weather_data entry of this
                                    // reply, because the list was cleared before it was filled.
                                    wendu.setText("气温"
                                            + listData.get(0).getTemperature());

                                    car_wash_zhishu
                                            .setText("今日洗车指数  :"
                                                    + listIndex.get(0).getZs());

                                    // A string switch needs an exact match, so a description with
                                    // extra text or a combination not listed falls to the default
                                    // icon. Several descriptions share one drawable; for example,
                                    // 多云转晴 and 晴转多云 both use xqingzhuanduoyun.
                                    switch (listData.get(0).getWeather()) {
                                        case "中雨转大雨":
                                            sun.setBackgroundResource(R.drawable.xzhongyuzhuandayu);
                                            break;
                                        case "中雪转大雪":
                                            sun.setBackgroundResource(R.drawable.xzhongxuezhuandaxue);
                                            break;
                                        case "大暴雨转特大暴雨":
                                            sun.setBackgroundResource(R.drawable.xdabaoyuzhuantadabaoyu);
                                            break;
                                        case "暴雨转大暴雨":
                                            sun.setBackgroundResource(R.drawable.xdayuzhuandabaoyu);
                                            break;
                                        case "暴雨转大雨":
                                            sun.setBackgroundResource(R.drawable.xdayuzhuanbaoyu);
                                            break;
                                        case "晴":
                                            sun.setBackgroundResource(R.drawable.xqing);
                                            break;
                                        case "阴":
                                            sun.setBackgroundResource(R.drawable.xyin);
                                            break;
                                        case "雾":
                                            sun.setBackgroundResource(R.drawable.xwu);
                                            break;
                                        case "中雨":
                                            sun.setBackgroundResource(R.drawable.xzhongyu);
                                            break;
                                        case "中雪":
                                            sun.setBackgroundResource(R.drawable.xzhenxue);
                                            break;
                                        case "冻雨":
                                            sun.setBackgroundResource(R.drawable.xdongyu);
                                            break;
                                        case "多云":
                                            sun.setBackgroundResource(R.drawable.xiaoduoyun);
                                            break;
                                        case "大雨":
                                            sun.setBackgroundResource(R.drawable.xdayu);
                                            break;
                                        case "大雪":
                                            sun.setBackgroundResource(R.drawable.xdaxue);
                                            break;
                                        case "小雨":
                                            sun.setBackgroundResource(R.drawable.xxiaoyu);
                                            break;
                                        case "小雪":
                                            sun.setBackgroundResource(R.drawable.xxiaoxue);
                                            break;
                                        case "扬沙":
                                            sun.setBackgroundResource(R.drawable.xyangsha);
                                            break;
                                        case "暴雨":
                                            sun.setBackgroundResource(R.drawable.xbaoyu);
                                            break;
                                        case "暴雪":
                                            sun.setBackgroundResource(R.drawable.xbaoxue);
                                            break;
                                        case "浮尘":
                                            sun.setBackgroundResource(R.drawable.xfuchen);
                                            break;
                                        case "霾":
                                            sun.setBackgroundResource(R.drawable.xmai);
                                            break;
                                        case "阵雨":
                                            sun.setBackgroundResource(R.drawable.xiaozhenyu);
                                            break;
                                        case "阵雪":
                                            sun.setBackgroundResource(R.drawable.xzhenxue);
                                            break;
                                        case "大暴雨":
                                            sun.setBackgroundResource(R.drawable.xdabaoyu);
                                            break;
                                        case "沙尘暴":
                                            sun.setBackgroundResource(R.drawable.xiaoshachenbao);
                                            break;
                                        case "雨夹雪":
                                            sun.setBackgroundResource(R.drawable.xyujiaxue);
                                            break;
                                        case "雷阵雨":
                                            sun.setBackgroundResource(R.drawable.xiaoleizhenyu);
                                            break;
                                        case "大暴雨转暴雨":
                                            sun.setBackgroundResource(R.drawable.xdayuzhuandabaoyu);
                                            break;
                                        case "多云转晴":
                                            sun.setBackgroundResource(R.drawable.xqingzhuanduoyun);
                                            break;
                                        case "小雨转阴":
                                            sun.setBackgroundResource(R.drawable.xxiaoyuzhuanzhongyu);
                                            break;
                                        case "强沙尘暴":
                                            sun.setBackgroundResource(R.drawable.xqiangshachenbao);
                                            break;
                                        case "大雨转中雨":
                                            sun.setBackgroundResource(R.drawable.xzhongyuzhuandayu);
                                            break;
                                        case "大雨转小雨":
                                            sun.setBackgroundResource(R.drawable.xxiaoyuzhuanzhongyu);
                                            break;
                                        case "大雨转暴雨":
                                            sun.setBackgroundResource(R.drawable.xdayuzhuanbaoyu);
                                            break;
                                        case "大雪转暴雪":
                                            sun.setBackgroundResource(R.drawable.xdaxuezhuanbaoxue);
                                            break;
                                        case "晴转多云":
                                            sun.setBackgroundResource(R.drawable.xqingzhuanduoyun);
                                            break;
                                        case "特大暴雨":
                                            sun.setBackgroundResource(R.drawable.xtedabaoyu);
                                            break;
                                        case "阴转多云":
                                            sun.setBackgroundResource(R.drawable.xiaoduoyun);
                                            break;
                                        case "特大暴雨转大暴雨":
                                            sun.setBackgroundResource(R.drawable.xdabaoyuzhuantadabaoyu);
                                            break;
                                        case "小雨转中雨":
                                            sun.setBackgroundResource(R.drawable.xxiaoyuzhuanzhongyu);
                                            break;
                                        case "小雪转中雪":
                                            sun.setBackgroundResource(R.drawable.xxiaoxuezhuanzhongxue);
                                            break;
                                        // Any weather text not matched above shows the same icon
                                        // as 晴.
                                        default:
                                            sun.setBackgroundResource(R.drawable.xqing);
                                            break;

                                    }
                                }
                            } catch (JSONException e) {
                                // A missing key or a wrong type stops the update at that point,
                                // and views already set earlier in this reply keep their new text.
                                e.printStackTrace();
                            }
                        }

                    }

                    // The toast is skipped when the fragment is no longer attached, since
                    // getActivity() then returns null.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // 请求失败
                        if (getActivity() != null)
                            ToastHelper.showToast(getActivity(), "请求失败");
                    }
                });
    }

    /**
     * 提示框
     */
    private void showTips() {

        // 自定义提示框布局
        final MyAlertDialog alertDialog = new MyAlertDialog(getActivity());
        // Shows that only one city is served; both buttons simply dismiss the dialog.
        alertDialog.setMessage("目前只支持广州,其他地区敬请期待");
        alertDialog.setPositiveButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 拨打客服电话
     */
    private void showPhone() {

        // 自定义提示框布局
        final MyAlertDialog alertDialog = new MyAlertDialog(getActivity());
        // The dialog states the service number and hours. Its dial button starts the call, and the
        // other button only dismisses the dialog.
        alertDialog.setMessage("客服电话：4000-000-000\n（服务时间9:00~18:00）");
        alertDialog.setPositiveButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("拨号", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拨号：
                Uri uri = Uri.parse("tel:" + "4000-000-000");
                // ACTION_CALL places the call at once, with no dialer confirmation step, and
                // Android requires the CALL_PHONE permission for it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(uri);
                getActivity().startActivity(intent);
                alertDialog.dismiss();

            }
        });
    }

    /**
     * 轮播条，banner
     */
    private void initBanner() {
        // Fetches the banner list and hands it to getview. A progress dialog covers the request
        // from onStart until success or failure, and it is hidden on every path that ends the
        // request.
        if(!NetWorkUtil.isNetworkAvailable(getActivity())) {
            ToastHelper.showToast(getActivity(), "请连接网络");
            return;
        }
        JSONObject obj=new JSONObject();
        String rjson="";
        try {
            // Unlike the weather payload this one carries no city. It identifies the client by
            // command type, phone type, version and platform, and is encrypted and escaped the
            // same way.
            obj.put("commandType",CommonURL.COMMANDTYPE);
            obj.put("phoneType",CommonURL.phoneType);
            obj.put("version", String.valueOf(BaseApplication.currentVersion));
            obj.put("platform",CommonURL.PLATFORM);
            String json =obj.toString();
            rjson = DesUtil.encryptMode(json).replace("+", "%2B");
            System.out.println("banner>>>>>>>.banner>>>>>>>.banner>>>>>>>banner>>>>>>>.banner>>>>>>>.banner>>>>>>>"+rjson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.POST, CommonURL.URL_BANNER+rjson,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    	// The progress dialog is skipped if the user has left or the host
                    	// activity is already finishing.
                    	if(getActivity() != null && !getActivity().isFinishing())
                        DialogHelper.showProgressDialog(getActivity(), "加载信息中");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The user left before the reply came: there is no screen to show it on.
                        if (getActivity() == null) {
                            DialogHelper.hideProgressDialog();
                            return;
                        }

                        String result = responseInfo.result;
                        System.out.println("banner>>>>>>>.banner>>>>>>>.banner>>>>>>>." + result);
                        if (result != null && result.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        result);
                                // list is recreated and banners cleared before parsing, so the
                                // i-th entry added to banners is the one read back by
                                // banners.get(i) just below.
                                list = new ArrayList<String>();
                                banners.clear();
                                JSONArray mess = jsonObject
                                        .getJSONArray("data");

                                for (int i = 0; i < mess.length(); i++) {
                                    JSONObject jsonData = mess.getJSONObject(i);
                                    MyBanner banner = new MyBanner();
                                    // 保存图片
                                    banner.setThumb_url(jsonData
                                            .getString("url"));
                                    // The redirect URL and the integer redirectMark are stored for
                                    // the adapter, which receives banners in getview.
                                    banner.setRedirectUrl(jsonData.getString("redirectUrl"));
                                    banner.setRedirectMark(jsonData.getInt("redirectMark"));
                                    banners.add(banner);
                                    list.add(banners.get(i).getThumb_url());
                                }
                                // An empty data array builds no pages and shows a server-error
                                // toast, leaving the carousel as it was.
                                if(list.size()!=0) {
                                    getview(banners);

                                }else {
                                    ToastHelper.showToast(getActivity(), "服务器异常");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The dialog is hidden after the try block, so it closes even when
                            // parsing throws.
                            DialogHelper.hideProgressDialog();
                        } else {
                            ToastHelper.showToast(getActivity(), "失败");
                            DialogHelper.hideProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (getActivity() != null)
                            ToastHelper.showToast(getActivity(), "失败");
                        // The dialog is hidden even when the fragment has detached, so it does not
                        // stay on screen over the next activity.
                        DialogHelper.hideProgressDialog();
                    }
                });
    }

    @Override
    public void onStop() {
        // Stops the auto-advance chain while the fragment is not visible; onResume starts it
        // again.
        handler.removeCallbacks(runnable);
        isstart = false;
        super.onStop();
    }

    @Override
    public void onResume() {
        // Restarts auto-advance with a 2 s first delay. The first tick goes to finalpositoin, the
        // page after the one last selected.
        handler.postDelayed(runnable, 2000);
        isstart = true;
        super.onResume();
    }

    /**
     * Builds list.size()+2 full-size pager pages and one indicator dot per banner, then starts on
     * page 1. The images are filled in later, by the adapter as the pager adds a page and by
     * onPageSelected. list must already hold the banner image URLs from initBanner.
     */
    public void getview(List<MyBanner> banners) {
        // Each page fills the pager and stretches its image with FIT_XY, so banners are scaled to
        // the pager's width and two-sevenths-of-screen height regardless of their aspect ratio.
        viewsList = new ArrayList<ImageView>();
        int length = list.size() + 2;
        for (int i = 0; i < length; ++i) {
            ImageView mViewPagerImageView = new ImageView(getActivity());
            ViewGroup.LayoutParams viewPagerImageViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mViewPagerImageView.setLayoutParams(viewPagerImageViewParams);
            mViewPagerImageView.setScaleType(ScaleType.FIT_XY);
            viewsList.add(mViewPagerImageView);
        }
        imageList = new ArrayList<ImageView>();
        for (int i = 0; i < list.size(); i++) {

            ImageView imageView = new ImageView(getActivity());
            // The tag holds the banner index as a string.
            imageView.setTag(i + "");
            imageView.setBackgroundResource(R.drawable.indexbannerdropstate);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 7 px left margin spaces the dots apart inside ll_dian.
            layout.setMargins(7, 0, 0, 0);
            imageView.setLayoutParams(layout);
            ll_dian.addView(imageView);
            imageList.add(imageView);
        }
        // The adapter gets the pages, this fragment as its PagerOnclic, and banners, which carry
        // the redirect data for taps.
        adViewPager.setAdapter(new MyViewpagerAdapter(viewsList, this,
                getActivity(), banners));
        // The listener is set before setCurrentItem(1), so the move from page 0 to page 1 runs
        // onPageSelected. That loads banner 1's image, marks the first dot and sets finalpositoin
        // to 2.
        adViewPager.setOnPageChangeListener(changeListener);
        adViewPager.setCurrentItem(1);
    }

    /**
     * Pages 0 and size+1 are copies of the last and the first banner, so the carousel can wrap.
     * With 3 banners the pager has pages 0..4: page 0 shows banner 3, pages 1..3 show banners
     * 1..3, and page 4 shows banner 1. Each image is loaded here when its page is selected (and by
     * the adapter when the pager adds the page), not when the pages are built.
     */
    OnPageChangeListener changeListener = new OnPageChangeListener() {

        // Sets the image of the selected page and the next auto-advance target. With 3 banners:
        // page 2 loads list[1] and sets finalpositoin to 3, and page 3 sets it to 4. Page 4 sets
        // it to 0, but the jump below selects page 1, which resets it to 2. Page 0 sets it to 4,
        // and the jump to page 3 sets it to 4 again.
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                imageLoader.displayImage(list.get(list.size() - 1),
                        viewsList.get(position), options);
                finalpositoin = banners.size() + 1;
            } else if (position == (viewsList.size() - 1)) {
                imageLoader.displayImage(list.get(0), viewsList.get(position),
                        options);
                finalpositoin = 0;
            } else {
                System.out.println("Genymotion" + "Genymotion" + "Genymotion"
                        + list.size());
                imageLoader.displayImage(list.get(position - 1),
                        viewsList.get(position), options);
                finalpositoin = position + 1;

            }
            // 首尾两页用于循环，滑到时无动画跳回对应的真实页
            int pageIndex = position;
            // With 3 banners, page 0 maps to page 3 and page 4 maps to page 1; pages 1 to 3 map to
            // themselves. Only a padding page differs from its target, so only those trigger the
            // jump.
            if (position == 0) {
                pageIndex = list.size();
            } else if (position == list.size() + 1) {
                pageIndex = 1;
            }
            if (position != pageIndex) {
                // The jump has no animation, so the user sees the same image while the pager moves
                // to the real page. That selection calls this method again, and on that pass the
                // dot is updated.
                adViewPager.setCurrentItem(pageIndex, false);
            } else {
                // Real page p shows banner p-1, so dot p-1 is highlighted; for example, page 1
                // lights dot 0.
                setimageview_dian(position - 1);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag stops auto-advance. Once the finger lifts and the pager settles, the timer
            // restarts with a 2 s first delay unless a chain is already pending.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    handler.removeCallbacks(runnable);
                    isstart = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    if (!isstart) {
                        handler.postDelayed(runnable, 2000);
                        isstart = true;
                    }
                    break;
            }
        }
    };

    /**
     * Gives the dot at position the indexbannerdropstate background and every other dot
     * indexbannerdrap. A position outside 0..list.size()-1 leaves all dots with indexbannerdrap.
     */
    public void setimageview_dian(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (position == i) {
                imageList.get(i).setBackgroundResource(R.drawable.indexbannerdropstate);
            } else {
                imageList.get(i).setBackgroundResource(R.drawable.indexbannerdrap);
            }
        }
    }


    @Override
    public void onclicPager(int position) {
        // A banner tap stops auto-advance. It starts again on the next drag that settles, or in
        // onResume.
        isstart = false;
        handler.removeCallbacks(runnable);
        Log.e("zsy", "position=" + position);
    }
    /**
     * 跳转弹框
     */
    private void TiaoZhuan() {
        // 自定义提示框布局
        final MyAlertDialogT alertDialog = new MyAlertDialogT(getActivity());
        // Offered when a same-day wash is requested between 20:00 and 23:59. It opens the
        // reservation screen only if the user confirms.
        alertDialog.setMessage("当前下单不在当天洗车服务时间内，将为您跳转到预约洗车界面");
        alertDialog.setPositiveButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                // Cancelling also hides any progress dialog still showing.
                DialogHelper.hideProgressDialog();
            }
        });
        alertDialog.setNegativeButton("确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the same reservation screen as the my_text2 tile.
                Intent intent = new Intent(getActivity(), SubscribeActivity.class);
                startActivity(intent);

                alertDialog.dismiss();
            }
        });
    }
}
