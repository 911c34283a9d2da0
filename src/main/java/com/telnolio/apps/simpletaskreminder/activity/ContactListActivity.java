/*
 * Activity that lists the device's phone contacts with a live search box and hands the chosen
 * contact back to its caller. onCreate reads the reminder time, type and optional SMS text from
 * the launching intent's extras. Every change to the search text runs filterPhone again, which
 * queries the contacts provider, drops duplicate numbers and replaces the adapter. onItemClick
 * puts the picked ContactBean in the result and marks it as SMS when SMS text was passed in,
 * otherwise as a phone call. The two dialog helpers build a TaskBean, store it through
 * DbOpenHelper and schedule its alarm at the intent's time before finishing.
 */
package com.telnolio.apps.simpletaskreminder.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.apps.simpletaskreminder.R;
import com.telnolio.apps.simpletaskreminder.beans.ContactBean;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;
import com.telnolio.apps.simpletaskreminder.support.AppUtil;
import com.telnolio.apps.simpletaskreminder.support.ContanctAdapter;
import com.telnolio.apps.simpletaskreminder.support.DbOpenHelper;
import com.telnolio.apps.simpletaskreminder.support.SimpleTaskNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactListActivity extends SimpleTaskReminderAppActivity
		implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Reminder time from the intent; the dialogs use it both as the task end time and as the alarm
	 * time.
	 */
	private Calendar myCal;
	private int status;
	/**
	 * Reused across searches; filterPhone clears it before each query.
	 */
	private List<ContactBean> list = new ArrayList<ContactBean>();
	private EditText editText;
	private TextView textView;

	/**
	 * Non-null means SMS mode, which decides the reminder type returned by onItemClick.
	 */
	private String smstext;
	/**
	 * Shared by both dialogs, so it refers to the checkbox of whichever dialog was built last.
	 */
	private CheckBox cb;

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.activity_contact);
		adMob();
		listView = (ListView) findViewById(R.id.list);
		editText = (EditText) findViewById(R.id.et_search);
		textView = (TextView) findViewById(R.id.tv_numoffilter);
		editText.clearFocus();
		listView.setOnItemClickListener(this);

		// Each keystroke runs a full provider query and builds a new adapter; there is no delay
		// between keystrokes.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterPhone(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Fills the list before any text is typed, using the selection without a search term.
		filterPhone(null);

		Intent i = getIntent();
		// Requires the launching intent to carry extras; without them getExtras() returns null and
		// these lines throw.
		myCal = (Calendar) i.getExtras().get(AppConstants.TIMESTAMP);
		status = i.getExtras().getInt(AppConstants.REMINDERTYPE);

		smstext = i.getExtras().getString(AppConstants.SMSTEXT);


		initTracker();
	}

	private void filterPhone(String term) {
		String selection = null;
		String[] terms = null;
		if (!AppUtil.isEmptyOrNull(term)) {
			selection = AppConstants.PHONESEARCH2;

			// Wraps the term for LIKE matching, e.g. "ann" becomes "%ann%", and supplies it twice
			// because this selection takes two arguments.
			terms = new String[] { "%" + term + "%", "%" + term + "%" };
		} else {
			selection = AppConstants.PHONESEARCH1;
		}
		list.clear();
		String[] PROJECTION = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor phones = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
				selection, terms,
				"sort_key ASC");
		// Numbers are compared with dashes removed, so "555-1234" and "5551234" give a single row,
		// and the first one in sort_key order is kept.
		Set<String> numbers = new HashSet<String>();
		while (phones.moveToNext()) {
			String name = phones.getString(phones
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones.getString(phones
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// Skip entries named by their own number and numbers already listed
			if (!phoneNumber.replace("-", "").equals(name)
					&& !numbers.contains(phoneNumber.replace("-", ""))) {
				ContactBean objContact = new ContactBean();
				objContact.setName(name);
				objContact.setPhoneNo(phoneNumber);
				list.add(objContact);
				numbers.add(phoneNumber.replace("-", ""));
			}
		}
		// Closed before the adapter is built, since all rows have already been copied into list.
		phones.close();
		ContanctAdapter objAdapter = new ContanctAdapter(this,
				R.layout.listview_alluser_row, list);
		listView.setAdapter(objAdapter);

		// The count message is set first and then replaced for 0 and 1 contacts, so only two or
		// more results show the formatted count, e.g. "5".
		textView.setText(getResources().getString(R.string.tv_numofcontacts,
				String.valueOf(list.size())));
		if (list.size() == 0)
			textView.setText(getResources().getString(
					R.string.tv_numofcontacts_nodata));
		else if (list.size() == 1)
			textView.setText(getResources().getString(R.string.onecontactfound));

	}

	@Override
	public void onItemClick(AdapterView<?> listview, View v, int position,
			long id) {
		// Returns the ContactBean from the current adapter, so a row picked after filtering maps
		// to the filtered list.
		ContactBean bean = (ContactBean) listview.getItemAtPosition(position);

		Intent resultIntent = new Intent();
		resultIntent.putExtra(AppConstants.CONTACT, bean);

		// Any SMS text, even an empty string, makes the result an SMS reminder.
		if (smstext != null) {
			resultIntent.putExtra(AppConstants.REMINDER_TYPE, AppConstants.VALID_STATUS_SMS);
			resultIntent.putExtra(AppConstants.SMS_TEXT, smstext);
		} else
			resultIntent.putExtra(AppConstants.REMINDER_TYPE, AppConstants.VALID_STATUS_PHONE);

		setResult(RESULT_OK, resultIntent);
		// Hides the soft keyboard opened by the search box before the activity closes.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		finish();
	}

	/**
	 * Confirms an SMS reminder for the given contact, and on "yes" stores the task and schedules
	 * its alarm directly from this screen.
	 */
	private void showMySmsDialog(final String name, final String phoneNo) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_contacts);
		dialog.setTitle(getResources().getString(R.string.dialog_sms_title));
		TextView tv = (TextView) dialog.findViewById(R.id.tv_dialog_contact);
		tv.setText(getResources().getString(R.string.dialog_sms_message,
				phoneNo));

		cb = (CheckBox) dialog.findViewById(R.id.checkBox_actionwithask);
		cb.setText(getResources().getString(R.string.checkBox_actionwithasksms));
		// The checkbox starts from the saved "ask before sending SMS" preference, and the user can
		// change it per task.
		if (AppConstants.PREFERENCE_ASK_BEFORE_SEND_SMS)
			cb.setChecked(true);
		else
			cb.setChecked(false);

		Button dialogButton1 = (Button) dialog.findViewById(R.id.b_no);
		dialogButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button dialogButton2 = (Button) dialog.findViewById(R.id.b_yes);
		dialogButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The task name is formatted with the number first and the name second.
				String taskName = getResources().getString(R.string.task_contact_sms_message,phoneNo, name);

				TaskBean task = new TaskBean();
				task.setStatus(AppConstants.VALID_STATUS_SMS);
				task.setTaskDesc(smstext);
				
				task.setTaskName(taskName);
				task.setTaskNotiEndTime(myCal.getTimeInMillis());
				task.setPhoneVal(phoneNo);
				
				// Only a checked box sets the ask flag to 1; otherwise the TaskBean keeps its own
				// default.
				if (cb.isChecked()) {
					task.setAskBeforeAction(1);

				}

				// The task is stored first and its alarm is created after that.
				DbOpenHelper.getInstance(getApplicationContext())
						.insertTaskName(task);
				SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
				simpleTaskNotification.createAlarmForSimpleTaskNotification(
						ContactListActivity.this, task, myCal.getTimeInMillis());

				dialog.dismiss();

				// Unlike onItemClick, this result carries no contact extras, only RESULT_OK.
				Intent resultIntent = new Intent();

				setResult(RESULT_OK, resultIntent);

				finish();  

			}
		});

		dialog.show();
	}

	/**
	 * Phone-call version of the SMS dialog, with the same flow; this task gets no description.
	 */
	private void showMyDialog(final String name, final String phoneNo) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_contacts);
		dialog.setTitle(getResources().getString(R.string.dialog_contact_title));
		cb = (CheckBox) dialog.findViewById(R.id.checkBox_actionwithask);
		cb.setText(getResources().getString(R.string.checkBox_actionwithaskcall));
		TextView tv = (TextView) dialog.findViewById(R.id.tv_dialog_contact);
		tv.setText(getResources().getString(R.string.dialog_contact_message,
				phoneNo));

		if (AppConstants.PREFERENCE_ASK_BEFORE_SEND_CALL)
			cb.setChecked(true);
		else
			cb.setChecked(false);

		Button dialogButton1 = (Button) dialog.findViewById(R.id.b_no);
		dialogButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button dialogButton2 = (Button) dialog.findViewById(R.id.b_yes);
		dialogButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String taskName = getResources().getString(
						R.string.task_contact_message, phoneNo, name);

				TaskBean task = new TaskBean();
				task.setStatus(AppConstants.VALID_STATUS_PHONE);

				task.setTaskName(taskName);
				task.setTaskNotiEndTime(myCal.getTimeInMillis());
				task.setPhoneVal(phoneNo);
				if (cb.isChecked()) {
					task.setAskBeforeAction(1);

				}

				DbOpenHelper.getInstance(getApplicationContext())
						.insertTaskName(task);
				SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
				simpleTaskNotification.createAlarmForSimpleTaskNotification(
						ContactListActivity.this, task, myCal.getTimeInMillis());

				dialog.dismiss();

				Intent resultIntent = new Intent();

				setResult(RESULT_OK, resultIntent);
				finish();

			}
		});

		dialog.show();
	}

	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, so returning to this screen logs it again.
    	trackScreen(AppConstants.ContactScreen);
    }
	
}
