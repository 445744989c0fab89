/*
 * Vertical picker that draws the adapter's items around a highlighted center band. It turns finger
 * drags into whole-item steps and leaves the remainder in dragOffset so the text follows the
 * finger. On release, the remainder rounds to the nearest item and any fling adds more steps.
 * setCurrentItem clamps every change to the adapter's range and is the only place listeners are
 * notified.
 */
package com.renmelio.wheelview;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：显示若干条目，当前条目在中间；上下拖动一个条目的高度就换一条，快速滑动一次换几条。
 */
public class WheelView extends View {
	/** 默认显示的条目数 */
	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint bandPaint;
	private int itemHeight;
	private int padding;

	/** 拖动中尚未换条的距离 */
	private float dragOffset;
	private float lastY;
	private int flingSteps;
	private GestureDetector gestureDetector;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		// Row height is twice the 18sp text size: at density factor 2 the text is 36px, so rows
		// are 72px.
		itemHeight = (int) (textSize * 2);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(0xFF999999);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(0xFF333333);
		currentPaint.setTypeface(Typeface.DEFAULT_BOLD);

		bandPaint = new Paint();
		bandPaint.setColor(0xFFE3EEFA);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Upward flings have negative velocity and give forward steps, truncated toward
				// zero. With itemHeight 72, a fling at -2000 px/s gives 2000 / 576 = 3 steps, and
				// anything slower than 576 px/s gives none.
				flingSteps = (int) (-velocityY / (itemHeight * 8));
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设当前条目（超出范围的取最近的一条），改变时通知监听 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		} else if (index >= adapter.getItemsCount()) {
			index = adapter.getItemsCount() - 1;
		}
		// An index clamped back to the current one, as when a drag reaches either end, notifies
		// nobody.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					textWidth = Math.max(textWidth, currentPaint.measureText(item));
				}
			}
		}
		int width = (int) textWidth + padding * 4;
		int height = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		if (adapter == null) {
			return;
		}
		float textCenter = (itemPaint.descent() + itemPaint.ascent()) / 2;
		// One row beyond the visible half is drawn on each side, so rows sliding in during a drag
		// appear early; with 5 visible items, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// All rows shift by dragOffset. For example, i = 1 with itemHeight 72 and dragOffset
			// -30 is drawn 42px below the center.
			float y = centerY + i * itemHeight + dragOffset - textCenter;
			canvas.drawText(text, getWidth() / 2, y, i == 0 ? currentPaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		// The detector is fed before the switch, so on ACTION_UP onFling has already set
		// flingSteps when the UP branch reads it.
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			flingSteps = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖一个条目的高度换到上一条，向上拖换到下一条
			while (dragOffset >= itemHeight) {
				// The loops cover one move spanning several items: a dragOffset of 160 with
				// itemHeight 72 steps back twice and leaves 16.
				dragOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (dragOffset <= -itemHeight) {
				dragOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At either end, an offset pointing past the list is dropped so the first or last row
			// cannot be pulled off the band.
			if ((currentItem == 0 && dragOffset > 0)
					|| (currentItem == adapter.getItemsCount() - 1 && dragOffset < 0)) {
				dragOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int steps = flingSteps;
			// A remainder over half an item moves one more step. With itemHeight 72, the half is
			// 36, so an offset of 40 goes back one item and 30 snaps back with no change.
			if (dragOffset > itemHeight / 2) {
				steps--;
			} else if (dragOffset < -itemHeight / 2) {
				steps++;
			}
			dragOffset = 0;
			flingSteps = 0;
			// Fling and rounding are applied in one call, so listeners get a single change to the
			// clamped index; a 3-step fling from item 8 of 10 ends at item 9.
			setCurrentItem(currentItem + steps);
			invalidate();
			break;
		}
		return true;
	}
}
