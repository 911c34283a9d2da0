package com.telnolio.apps.simpletaskreminder.widgets.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current item of its adapter between its neighbours. Dragging up or down moves one item
 * per item height, and a tap on a neighbour moves to it.
 */
public class WheelView extends LinearLayout {

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private float lastY;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Keeps the current index, so that a caller can set a shorter adapter and then move the index
	 * into it.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		viewAdapter = adapter;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter is ignored. The changing listeners hear only of real changes.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int oldValue = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
			listener.onChanged(this, oldValue, index);
		}
	}

	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void showItems() {
		if (viewAdapter == null) {
			return;
		}
		int middle = visibleItems / 2;
		for (int i = 0; i < visibleItems; i++) {
			View cached = getChildAt(i);
			View item = viewAdapter.getItem(currentItem - middle + i, cached, this);
			item.setBackgroundColor(i == middle ? 0xFFD0E4F8 : 0);
			if (cached == null) {
				addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		while (getChildCount() > visibleItems) {
			removeViewAt(visibleItems);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return false;
		}
		int itemHeight = Math.max(1, getHeight() / visibleItems);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up by one item height moves to the next item.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				dragged = true;
				lastY -= steps * itemHeight;
				setCurrentItem(Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + steps)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				setCurrentItem(currentItem + (int) (event.getY() / itemHeight) - visibleItems / 2);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
