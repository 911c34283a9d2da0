package com.telnolio.apps.simpletaskreminder.widgets.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a wheel its items, each shown as a text view.
 */
public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	private int textSize = 18;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * The item's text, or null for an index outside the items.
	 */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index].toString();
	}

	/**
	 * Reuses cachedView when it is a text view.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Sets every look that subclasses may change, since views are reused.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF101010);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	}
}
