/*
 * Shows one fragment at a time in a container, driven by a RadioGroup. The constructor adds the
 * first fragment and registers itself on the group. onCheckedChanged maps the checked button to a
 * fragment index, and showTab hides the current fragment and shows or adds the chosen one in one
 * transaction. Fragments are never removed, only hidden, so each keeps its state across switches.
 */
package com.renmelio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * 单选按钮切换Fragment：选中第i个RadioButton时，在容器中显示第i个Fragment
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private ArrayList<Fragment> fragments; // 一个tab页面对应一个Fragment
	private RadioGroup rgs; // 用于切换tab
	private FragmentManager fragmentManager;
	private int fragmentContentId; // Fragment所在的容器id
	private int currentTab; // 当前tab页面的索引
	/**
	 * Same indexing as fragments; marks which ones are already in the container so each is added
	 * only once.
	 */
	private boolean[] added; // 第i个Fragment是否已经加入容器

	/** 切换tab之后的额外监听 */
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentManager fragmentManager,
			ArrayList<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentManager = fragmentManager;
		this.fragmentContentId = fragmentContentId;

		// 默认显示第一页
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// fragments must be non-empty; the first fragment is shown regardless of which button is
		// checked.
		ft.add(fragmentContentId, fragments.get(0));
		ft.commit();
		currentTab = 0;
		added = new boolean[fragments.size()];
		added[0] = true;

		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Counts only RadioButton children: with children [button, divider, button], checking the
		// second button gives index 1.
		int index = 0;
		for (int i = 0; i < rgs.getChildCount(); i++) {
			View child = rgs.getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			if (child.getId() == checkedId) {
				// A button with no matching fragment is ignored, and the extra listener is not
				// called.
				if (index < fragments.size()) {
					showTab(index);
					// 额外的监听
					if (onRgsExtraCheckedChangedListener != null) {
						onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(
								radioGroup, checkedId, index);
					}
				}
				break;
			}
			index++;
		}
	}

	/**
	 * 显示第idx个tab页面，隐藏当前的
	 */
	private void showTab(int idx) {
		if (idx == currentTab) {
			return;
		}
		Fragment fragment = fragments.get(idx);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.hide(fragments.get(currentTab));
		if (added[idx]) {
			ft.show(fragment);
		} else {
			// 第一次切换到它时才加入容器
			ft.add(fragmentContentId, fragment);
			added[idx] = true;
		}
		ft.commit();
		currentTab = idx;
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * 切换tab之后的额外监听
	 */
	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
				int checkedId, int index);
	}
}
