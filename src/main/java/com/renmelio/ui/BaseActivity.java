/*
 * Every screen registers itself with the shared AppManager in onCreate and calls AppManager's
 * finishActivity on itself in onDestroy. This only happens if subclasses call super in both
 * methods.
 */
package com.renmelio.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renmelio.common.AppManager;

/**
 * 所有界面的基类：创建时加入界面栈，销毁时移出
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
