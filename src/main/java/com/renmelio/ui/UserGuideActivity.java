/*
 * Shows a static guide layout; its only behaviour is the back image, which closes the screen.
 */
package com.renmelio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renmelio.R;

/**
 * 使用引导页面
 */
public class UserGuideActivity extends BaseActivity {
    private ImageView ivBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userguide);
        initUI();
    }


    /**
     * Only the back image gets a listener; the rest of the layout is left untouched.
     */
    private void initUI() {
        ivBack = (ImageView) findViewById(R.id.iv_data_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
