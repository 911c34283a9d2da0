/*
 * Application subclass that loads user settings once at startup and keeps one lazily built
 * analytics tracker. setPreferancesValues reads default SharedPreferences into static fields of
 * AppConstants and into this object's time offset and three filter flags. The filter flags and
 * time offset can then be changed in memory through the setters. updatePreferancesValues writes
 * back only the three filter flags, so a changed time offset is lost when setPreferancesValues
 * next reloads from storage.
 */
package com.telnolio.apps.simpletaskreminder;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;

public class GlobalVars extends Application {

	/**
	 * Starts at the default so getTimeOffSet has a value even before preferences are loaded.
	 */
	private int PREFERENCE_TIMEOFFSET = AppConstants.PREFERENCE_TIMEOFFSET_DEF;
	/**
	 * The three filter flags live in memory and reach storage only through
	 * updatePreferancesValues.
	 */
	private boolean futureFilterFlag;
	private boolean closeFilterFlag;
	private boolean lateFilterFlag;
	private Tracker mTracker;

	public GlobalVars() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity starts, so the AppConstants statics are filled by the time
		// screens read them.
		setPreferancesValues(getBaseContext());

	}

	/**
	 * Synchronized so that concurrent first calls build a single tracker; later calls return the
	 * cached one.
	 */
	public synchronized Tracker getDefaultTracker() {
	    if (mTracker == null) {
	      mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
	      mTracker.enableAdvertisingIdCollection(true);
	    
	      String versionName= getBaseContext().getResources().getString(R.string.versionName);
	      int versionCode = getBaseContext().getResources().getInteger(R.integer.versionCode);
	      // Joins name and code, e.g. versionName "2.1" and versionCode 7 give "2.1_(7)".
	      mTracker.setAppVersion(versionName+"_("+ String.valueOf(versionCode) + ")");
	          
	    }
	    return mTracker;
	}
	
	public void setPreferancesValues(Context context) {
		// With false, XML defaults are applied only on the first run and never overwrite values
		// the user already chose.
		PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Falls back to the system default alarm sound URI when no sound is stored.
		AppConstants.PREFERENCE_AUDIO = settings.getString(
				AppConstants.PREFERENCE_AUDIO_KEY, RingtoneManager.getDefaultUri(
						RingtoneManager.TYPE_ALARM).toString());

		AppConstants.PREFERENCE_NOISE = settings.getBoolean(
				AppConstants.PREFERENCE_NOISE_KEY, AppConstants.PREFERENCE_NOISE_DEF);
		// Stored as a string, so it is parsed below rather than read with getInt.
		String timeoffset = settings.getString(
				AppConstants.PREFERENCE_TIMEOFFSET_KEY, "30");
		AppConstants.PREFERENCE_REPEAT_INTERVAL = settings.getInt(
				AppConstants.PREFERENCE_REPEAT_INTERVAL_KEY, AppConstants.PREFERENCE_REPEAT_INTERVAL_DEF);
		// E.g. "45" gives 45, while an empty or non-numeric string falls back to the AppConstants
		// default.
		try {
			PREFERENCE_TIMEOFFSET = Integer.parseInt(timeoffset);
		} catch (NumberFormatException e) {
			PREFERENCE_TIMEOFFSET = AppConstants.PREFERENCE_TIMEOFFSET_DEF;
		}

		AppConstants.PREFERENCE_OVERWRITE_ALARMSOUND = settings
				.getBoolean(AppConstants.PREFERENCE_ALARMSOUND_KEY, false);
		AppConstants.PREFERENCE_ASK_BEFORE_SEND_CALL = settings
				.getBoolean(AppConstants.PREFERENCE_ASK_BEFORE_SEND_CALL_KEY, false);

		AppConstants.PREFERENCE_ASK_BEFORE_SEND_SMS = settings.getBoolean(
				AppConstants.PREFERENCE_ASK_BEFORE_SEND_SMS_KEY, false);

		AppConstants.SWIPE_ACTION = settings.getBoolean(
				AppConstants.SWIPE_ACTION_KEY, true);

		futureFilterFlag = settings.getBoolean(AppConstants.FUTURE_FILTER_FLAG, false);
		closeFilterFlag = settings.getBoolean(AppConstants.CLOSE_FILTER_FLAG, false);
		lateFilterFlag = settings.getBoolean(AppConstants.LATE_FILTER_FLAG, false);

	}

	public void updatePreferancesValues(Context context) {

		PreferenceManager.setDefaultValues(context, R.xml.preferences, false);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(AppConstants.FUTURE_FILTER_FLAG,
				futureFilterFlag);
		editor.putBoolean(AppConstants.CLOSE_FILTER_FLAG,
				closeFilterFlag);
		editor.putBoolean(AppConstants.LATE_FILTER_FLAG,
				lateFilterFlag);
		// commit writes synchronously on the calling thread; the time offset and AppConstants
		// values are not saved here.
		editor.commit();

	}

	public int getTimeOffSet() {
		return PREFERENCE_TIMEOFFSET;
	}

	/**
	 * Changes only the in-memory value; nothing here persists it.
	 */
	public void setTimeOffSet(int time) {
		this.PREFERENCE_TIMEOFFSET = time;
	}

	public boolean isFutureFilterFlag() {
		return futureFilterFlag;
	}

	public boolean isCloseFilterFlag() {
		return closeFilterFlag;
	}

	public boolean isLateFilterFlag() {
		return lateFilterFlag;
	}

	public void setFutureFilterFlag(boolean futureFilterFlag) {
		this.futureFilterFlag = futureFilterFlag;
	}

	public void setCloseFilterFlag(boolean closeFilterFlag) {
		this.closeFilterFlag = closeFilterFlag;
	}

	public void setLateFilterFlag(boolean lateFilterFlag) {
		this.lateFilterFlag = lateFilterFlag;
	}

}
