/*
 * Wraps one child view and turns drags into refresh and load requests. Pulling down while the
 * content is at its top slides a header and the content down, and releasing past the header height
 * spins the header and calls onRefresh. Reaching the last row by scrolling, or dragging up there,
 * shows a footer and calls onLoad. The constructor builds the header and footer, onFinishInflate
 * finds the list and layers the two over the child, and the three touch overrides share downY and
 * pulling across one gesture. The refreshing and loading flags block each other until the caller
 * clears them.
 */
package com.dorvivan.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvivan.mywidgets.R;

/**
 * 下拉刷新、上拉加载的布局，包着一个列表：
 * 列表在顶部时往下拉，拉过头部的高度松手即刷新（OnRefreshListener.onRefresh）；
 * 列表滑到最后一行，或在最后一行处往上拉，即加载更多（OnLoadListener.onLoad）。
 * 刷新、加载完后由调用者 setRefreshing(false)、setLoading(false) 收起。
 */
public class SwipeRefreshLayout extends FrameLayout {

	/** 下拉刷新的监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多的监听 */
	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	/** 头部：箭头、转圈、提示文字 */
	private View header;
	private View ivFlip;
	private View ivRotate;
	private TextView tvTips;
	/** 底部：加载更多 */
	private View footer;
	private TextView tvLoadMore;
	/** 包着的内容和其中的列表 */
	private View content;
	private AbsListView listView;

	private String pullDownLabel;
	private String releaseDownLabel;
	private String refreshingLabel;
	private String loadingLabel;

	private boolean refreshing;
	private boolean loading;
	/**
	 * True from the move that passes the slop until up or cancel; ACTION_DOWN resets it, and while
	 * it is set an upward drag never starts a load.
	 */
	private boolean pulling;
	private float downY;
	private int touchSlop;
	/**
	 * Read from the header's layout params, so it is known before any layout pass; it serves as
	 * both the hidden offset and the release threshold.
	 */
	private int headerHeight;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swiperefresh);
		pullDownLabel = label(a, R.styleable.swiperefresh_pullDownLabel, "下拉刷新");
		releaseDownLabel = label(a, R.styleable.swiperefresh_releaseDownLabel, "松开刷新");
		refreshingLabel = label(a, R.styleable.swiperefresh_refreshingLabel, "正在刷新…");
		loadingLabel = label(a, R.styleable.swiperefresh_loadingLabel, "正在加载…");
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated against this view without attaching, so its params are FrameLayout ones that
		// onFinishInflate can cast, while adding waits until the XML child exists.
		header = inflater.inflate(R.layout.pull_to_refresh, this, false);
		ivFlip = header.findViewById(R.id.flip);
		ivRotate = header.findViewById(R.id.rotate);
		tvTips = (TextView) header.findViewById(R.id.tips);
		tvTips.setText(pullDownLabel);
		header.setVisibility(View.GONE);
		headerHeight = header.getLayoutParams().height;

		footer = inflater.inflate(R.layout.edge_view, this, false);
		tvLoadMore = (TextView) footer.findViewById(R.id.pull_to_refresh_loadmore_text);
		tvLoadMore.setText(loadingLabel);
		footer.setVisibility(View.GONE);
	}

	private static String label(TypedArray a, int index, String def) {
		String s = a.getString(index);
		return s == null ? def : s;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child is used; with no list inside it, isAtTop falls back to the child
		// itself and isAtBottom is always false, so loading never starts.
		if (getChildCount() > 0) {
			content = getChildAt(0);
			listView = findList(content);
			if (listView != null) {
				listView.setOnScrollListener(scrollListener);
			}
		}
		((LayoutParams) header.getLayoutParams()).gravity = Gravity.TOP;
		((LayoutParams) footer.getLayoutParams()).gravity = Gravity.BOTTOM;
		addView(header);
		addView(footer);
	}

	private static AbsListView findList(View v) {
		if (v instanceof AbsListView) {
			return (AbsListView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView list = findList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** 显示或收起刷新中的头部 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (refreshing) {
			header.setVisibility(View.VISIBLE);
			showPull(headerHeight);
			ivFlip.setVisibility(View.GONE);
			ivRotate.setVisibility(View.VISIBLE);
			ivRotate.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.refresh));
			tvTips.setText(refreshingLabel);
		} else {
			ivRotate.clearAnimation();
			ivRotate.setVisibility(View.GONE);
			ivFlip.setVisibility(View.VISIBLE);
			ivFlip.setRotation(0);
			tvTips.setText(pullDownLabel);
			header.setVisibility(View.GONE);
			showPull(0);
		}
	}

	/** 显示或收起加载中的底部 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		footer.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/** 头部和内容随下拉的距离移动 */
	private void showPull(float distance) {
		// At distance 0 the header sits a full headerHeight above its place and is hidden; with
		// headerHeight 100 and distance 40 the header is at -60 and the content at 40.
		header.setTranslationY(distance - headerHeight);
		if (content != null) {
			content.setTranslationY(distance);
		}
	}

	private boolean isAtTop() {
		View target = listView != null ? listView : content;
		return target == null || !target.canScrollVertically(-1);
	}

	private boolean isAtBottom() {
		// An empty or missing adapter never counts as bottom, so an empty list can't keep
		// requesting loads.
		return listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0
				&& !listView.canScrollVertically(1);
	}

	private boolean canRefresh() {
		return onRefreshListener != null && !refreshing && !loading;
	}

	/** 到了列表末尾：显示底部并通知加载 */
	private void load() {
		// setLoading(true) runs before onLoad, so the scroll path and the touch path, which both
		// call this, produce one onLoad until the caller sets loading back to false.
		if (onLoadListener != null && !loading && !refreshing && isAtBottom()) {
			setLoading(true);
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded in dispatch because it sees the down whichever view ends up consuming it.
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 在最后一行处往上拉
			if (!pulling && downY - ev.getY() > touchSlop) {
				load();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && canRefresh() && ev.getY() - downY > touchSlop
				&& isAtTop()) {
			pulling = true;
			header.setVisibility(View.VISIBLE);
			// Returning true takes the rest of the gesture from the child; ACTION_DOWN is never
			// intercepted, so taps still reach it.
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Half the finger travel, giving resistance: a 300 px drag moves the content 150 px, which
		// passes a headerHeight of 100.
		float distance = (ev.getY() - downY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			// Same start test as onInterceptTouchEvent, for gestures that reach here directly
			// because no child took the down.
			if (!pulling && canRefresh() && ev.getY() - downY > touchSlop && isAtTop()) {
				pulling = true;
				header.setVisibility(View.VISIBLE);
			}
			if (pulling) {
				showPull(Math.max(0, distance));
				boolean release = distance >= headerHeight;
				tvTips.setText(release ? releaseDownLabel : pullDownLabel);
				ivFlip.setRotation(release ? 180 : 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// Only a real up past the threshold refreshes; a cancel or a short pull springs
				// back through setRefreshing(false).
				if (ev.getAction() == MotionEvent.ACTION_UP && distance >= headerHeight) {
					setRefreshing(true);
					onRefreshListener.onRefresh();
				} else {
					setRefreshing(false);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 用户滑动或快速滑动，刚到最后一行时加载 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		private int scrollState = SCROLL_STATE_IDLE;
		// Loads only on the callback where the list first reaches the bottom, and only while the
		// list is moving, not on every frame it stays there.
		private boolean wasAtBottom;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.scrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			boolean atBottom = isAtBottom();
			if (scrollState != SCROLL_STATE_IDLE && atBottom && !wasAtBottom) {
				load();
			}
			wasAtBottom = atBottom;
		}
	};
}
