/*
 * Fills rows of the layout id passed to the constructor from a list of ContactBean items, putting
 * each contact's name and number into the row's two text views.
 */
package com.telnolio.apps.simpletaskreminder.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnolio.apps.simpletaskreminder.R;
import com.telnolio.apps.simpletaskreminder.beans.ContactBean;

import java.util.List;

/**
 * Shows each contact's name and number in a row of the given layout.
 */
public class ContanctAdapter extends ArrayAdapter<ContactBean> {

	private Activity activity;
	private int row;

	public ContanctAdapter(Activity act, int resource, List<ContactBean> items) {
		super(act, resource, items);
		this.activity = act;
		this.row = resource;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A new row is inflated only when no recycled row is passed in. A reused row still shows
		// its old contact until both text views are set below.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(row, parent, false);
		}
		ContactBean contact = getItem(pos);
		((TextView) view.findViewById(R.id.tvname)).setText(contact.getName());
		((TextView) view.findViewById(R.id.tvphone)).setText(contact.getPhoneNo());
		return view;
	}
}
