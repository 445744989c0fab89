/*
 * Shows two red-envelope lists, current and expired, as fragments that FragmentTabAdapter swaps
 * when the radio group changes, with a thin bar under the tabs marking the selected one. onCreate
 * runs initbar before initView, so wid is set before any tab change moves the bar by a multiple of
 * wid. The activity receives the adapter's extra checked-change callback, which recolours both
 * buttons and slides the bar.
 */
package com.renmelio.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmelio.R;
import com.renmelio.adapter.FragmentTabAdapter;
import com.renmelio.fragment.DangQianHongBaoMY;
import com.renmelio.fragment.GuoQiHongBao;

import java.util.ArrayList;

public class MyRedBagActivity extends BaseActivity implements ViewPager.OnPageChangeListener, FragmentTabAdapter.OnRgsExtraCheckedChangedListener
{

    private LinearLayout linearlayout;
    private RadioButton rbtnnow,rbtncomplete;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentTabAdapter adapter;
    private RadioGroup radioGroup;
    /**
     * Screen width in pixels, set in initbar; it stays 0 until then, and every bar offset is a
     * multiple of wid/length.
     */
    private int wid = 0; //屏幕宽度
    /**
     * Number of tabs: the bar is 1/length of the screen wide and moves in steps of that width, so
     * it must match the number of fragments added in initView.
     */
    private int length = 2;
    private TextView wash_hongbao_back;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xin_my_hongbao);
        initbar();
        initView(); //初始化UI
    }

    //初始化白色横线的高和宽
    private void initbar()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        wid = dm.widthPixels;
        linearlayout = (LinearLayout) findViewById(R.id.ll_main_line_hong);
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The bar is one tab wide: on a 1080px-wide screen with length 2 it is 540px; the 3 height
        // is raw pixels, not scaled by density.
        ll_params.width = dm.widthPixels / length;
        ll_params.height = 3;
        linearlayout.setLayoutParams(ll_params);
    }

    //初始化View
    private void initView()
    {
        rbtnnow = (RadioButton) findViewById(R.id.rbtn_myorder_now_hong);
        rbtnnow.setTextColor(getResources().getColor(R.color.radio_text));
        radioGroup = (RadioGroup) findViewById(R.id.rgp_myorder_hong);
        rbtncomplete = (RadioButton) findViewById(R.id.rbtn_myorder_complete_hong);
        wash_hongbao_back=(TextView)findViewById(R.id.wash_hongbao_back);
        // Add order sets the tab index, 0 for current and 1 for expired, matching the 0 and 1
        // multipliers in OnRgsExtraCheckedChanged.
        fragments.add(new DangQianHongBaoMY());
        fragments.add(new GuoQiHongBao());
        adapter = new FragmentTabAdapter(getSupportFragmentManager(),
                fragments, R.id.fragment_container_01, radioGroup);
        // With this registration, every tab switch the adapter makes also reaches
        // OnRgsExtraCheckedChanged for recolouring and moving the bar.
        adapter.setOnRgsExtraCheckedChangedListener(this);
        
        
        wash_hongbao_back.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                MyRedBagActivity.this.finish();
            }
        });
        
    }
    
    
    
    @SuppressLint("NewApi")
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels)
    {
        // Offset is the fractional page position times one tab width; with wid 1080 and length 2,
        // position 0 and offset 0.5 give 270px.
        linearlayout
            .setTranslationX((position+positionOffset)*wid/length);
    }

    @Override
    public void onPageSelected(int position)
    {
        // The child index is taken as the page index, so the radio group must hold only the tab
        // buttons, in page order.
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
        radioButton.setChecked(true);
        // The selected button gets the textcolor colour; the other button's colour is left as it
        // was.
        radioButton.setTextColor(getResources().getColor(R.color.textcolor));
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
    
    

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
            int checkedId, int index)
    {
        // Switches on the button id, not on index: the chosen button gets radio_text, the other
        // radio1_text, and the bar goes to 0 or wid/length (540px on a 1080px screen).
        switch (checkedId)
        {
        case R.id.rbtn_myorder_now_hong:
            rbtnnow.setTextColor(getResources().getColor(
                    R.color.radio_text));                rbtncomplete.setTextColor(getResources().getColor(R.color.radio1_text));
            linearlayout.setTranslationX(wid*0/length);
            break;
        case R.id.rbtn_myorder_complete_hong:
            rbtnnow.setTextColor(getResources().getColor(
                    R.color.radio1_text));
            rbtncomplete.setTextColor(getResources().getColor(R.color.radio_text));
            linearlayout.setTranslationX(wid*1/length);
            break;
        default:
            break;
        }
    }

    
}
