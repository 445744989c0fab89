/*
 * Displays a fixed layout listing what a standard wash includes. It passes false for attachToRoot
 * because the fragment manager adds the returned view to the container itself.
 */
package com.renmelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmelio.R;

/**
 * 服务标洗：标洗包括的项目
 */
public class FuWuBiaoXiFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fuwu_biaoxi, container, false);
	}
}
