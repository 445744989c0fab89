// Replacement (stubs/): SwipeMenuListView, written from the app's calls. A ListView whose rows hide a
// menu (built by the SwipeMenuCreator) on their right: swiping a row left opens its menu, swiping it
// right or touching anywhere else closes it, and tapping a menu button reports the row's position and
// the button's index to the OnMenuItemClickListener, then closes the menu unless the listener returns
// true. Rows move at once (no animation).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;

	/** The row whose menu is open, if any. */
	private RowLayout openRow;
	/** The gesture: the row it started on, where, and what it does. */
	private RowLayout touchRow;
	private float downX, downY;
	private int startOffset;
	private boolean swiping;
	/** The gesture only closes an open menu; nothing else sees it. */
	private boolean closing;
	private boolean inDispatch;

	public SwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		inDispatch = true;
		try {
			return swipe(ev) || super.dispatchTouchEvent(ev);
		} finally {
			inDispatch = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events that came through dispatchTouchEvent have been looked at there already.
		if (!inDispatch && swipe(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Follows a gesture; returns true when it is a swipe (or closes a menu) and so is used up here. */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			closing = false;
			touchRow = rowAt(downX, downY);
			if (openRow != null) {
				if (openRow == touchRow && downX >= openRow.getRight() - openRow.menuWidth()) {
					// On the open menu: its buttons get the touch.
					return false;
				}
				closeRow(openRow);
				closing = true;
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (closing) {
				return true;
			}
			float dx = ev.getX() - downX;
			if (!swiping) {
				if (touchRow == null || !touchRow.hasMenu() || Math.abs(dx) <= touchSlop
						|| Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
					return false;
				}
				swiping = true;
				startOffset = touchRow.getScrollX();
				cancelOthers(ev);
			}
			touchRow.setOffset(startOffset - (int) dx);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (closing) {
				closing = false;
				return true;
			}
			if (!swiping) {
				return false;
			}
			swiping = false;
			boolean open;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				open = ev.getX() - downX < 0;
			} else {
				open = startOffset > 0;
			}
			if (open) {
				openRow(touchRow);
			} else {
				closeRow(touchRow);
			}
			return true;
		default:
			return false;
		}
	}

	/** Tells the list and the rows that the gesture they saw begin is not theirs. */
	private void cancelOthers(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		if (inDispatch) {
			super.dispatchTouchEvent(cancel);
		} else {
			super.onTouchEvent(cancel);
		}
		cancel.recycle();
	}

	private RowLayout rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof RowLayout ? (RowLayout) child : null;
	}

	private void openRow(RowLayout row) {
		if (openRow != null && openRow != row) {
			openRow.setOffset(0);
		}
		row.setOffset(row.menuWidth());
		openRow = row;
	}

	private void closeRow(RowLayout row) {
		row.setOffset(0);
		if (openRow == row) {
			openRow = null;
		}
	}

	private void menuItemClicked(RowLayout row, int index) {
		boolean keepOpen = onMenuItemClickListener != null
				&& onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		if (!keepOpen) {
			closeRow(row);
		}
	}

	/** One row: the adapter's view filling the width, and the menu just right of it. */
	private class RowLayout extends ViewGroup {

		View content;
		LinearLayout menuView;
		SwipeMenu menu;
		int position;

		RowLayout(Context context) {
			super(context);
		}

		void setContent(View view) {
			if (content != null) {
				removeView(content);
			}
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
			content = view;
			addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		}

		void setMenu(SwipeMenu menu) {
			this.menu = menu;
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				LinearLayout button = new LinearLayout(getContext());
				button.setGravity(Gravity.CENTER);
				if (item.background != null) {
					button.setBackground(item.background);
				}
				// Buttons show only an icon; the library's items can also carry a title, which
				// this stub has no way to set.
				if (item.icon != 0) {
					ImageView icon = new ImageView(getContext());
					icon.setImageResource(item.icon);
					button.addView(icon);
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						menuItemClicked(RowLayout.this, index);
					}
				});
				// Not focusable, so the list still reports clicks on the row itself.
				button.setFocusable(false);
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		int menuWidth() {
			int width = 0;
			if (menu != null) {
				for (SwipeMenuItem item : menu.items) {
					width += item.width;
				}
			}
			return width;
		}

		boolean hasMenu() {
			return menuWidth() > 0;
		}

		void setOffset(int offset) {
			scrollTo(Math.max(0, Math.min(offset, menuWidth())), 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = 0;
			if (content != null) {
				int contentWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
						? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				content.measure(contentWidthSpec,
						getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
				if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
					width = content.getMeasuredWidth();
				}
				height = content.getMeasuredHeight();
			}
			if (menuView != null) {
				menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			if (content != null) {
				content.layout(0, 0, width, height);
			}
			if (menuView != null) {
				menuView.layout(width, 0, width + menuWidth(), height);
			}
		}
	}

	/** Hands everything on to the app's adapter, and puts each of its views into a RowLayout. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowLayout row;
			if (convertView instanceof RowLayout) {
				row = (RowLayout) convertView;
				View content = adapter.getView(position, row.content, parent);
				if (content != row.content) {
					row.setContent(content);
				}
				closeRow(row);
			} else {
				row = new RowLayout(getContext());
				row.setContent(adapter.getView(position, null, parent));
			}
			if (row.menu == null && menuCreator != null) {
				SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				row.setMenu(menu);
			}
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
