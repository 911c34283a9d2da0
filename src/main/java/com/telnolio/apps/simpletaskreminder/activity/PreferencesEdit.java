/*
 * Settings screen loaded from R.xml.preferences that copies stored preference values into static
 * fields of AppConstants and into the application's time offset. It registers as the change
 * listener in onCreate and unregisters in onDestroy. Three optional entries close the screen,
 * restore the defaults, or open the system locale settings, and each one finishes this screen.
 * Screen views go to the Tracker the application provides, and initTracker also wraps the default
 * uncaught exception handler with an ExceptionReporter.
 */
package com.telnolio.apps.simpletaskreminder.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telnolio.apps.simpletaskreminder.GlobalVars;
import com.telnolio.apps.simpletaskreminder.R;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;

public class PreferencesEdit extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set by initTracker; trackScreen sets it first if it is still null.
     */
    private Tracker mTracker;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters on the same default preferences that onCreate registered on.
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the created views use it.
        setTheme(R.style.Pref_Theme_Custom);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // No read happens at registration, so the static values change only when a preference
        // changes or defaults are restored.
        settings.registerOnSharedPreferenceChangeListener(this);

        // findPreference returns null for a key missing from the XML, so each listener is attached
        // only when its entry exists.
        Preference exitButton = getPreferenceManager().findPreference("b_exitlink");
        Preference restoreDefaultsButton = getPreferenceManager().findPreference("b_restoredefaults");
        Preference languageButton = getPreferenceManager().findPreference("b_language");

        if (exitButton != null) {
            exitButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    finish();
                    return true;
            }});
        }

        if (restoreDefaultsButton != null) {
            restoreDefaultsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // Defaults are written and applied before the screen closes.
                    restoreDefaults();
                    finish();
                    return true;
            }});
        }

        if (languageButton != null) {
            languageButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // The screen finishes right away, so no result for request code 0 is handled
                    // here.
                    startActivityForResult(new Intent(Settings.ACTION_LOCALE_SETTINGS), 0);
                    finish();
                    return true;
            }});
        }

        initTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen(AppConstants.PreferencesScreen);

    }

    /**
     * Reads every key, not only the changed one. A missing key falls back to its default: alarm
     * ringtone URI, noise on, offset 30, interval 15, false for the three flags, and swipe on.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // change Constants everytime, the value is changed
        AppConstants.PREFERENCE_AUDIO = sharedPreferences.getString(AppConstants.PREFERENCE_AUDIO_KEY, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
        AppConstants.PREFERENCE_NOISE = sharedPreferences.getBoolean(AppConstants.PREFERENCE_NOISE_KEY, AppConstants.PREFERENCE_NOISE_DEF);
        // The offset is stored as a string and parsed below.
        String timeoffset = sharedPreferences.getString(AppConstants.PREFERENCE_TIMEOFFSET_KEY, "30");
        AppConstants.PREFERENCE_REPEAT_INTERVAL = sharedPreferences.getInt(AppConstants.PREFERENCE_REPEAT_INTERVAL_KEY, AppConstants.PREFERENCE_REPEAT_INTERVAL_DEF);

        // the stored offset may not be a valid number
        GlobalVars app = (GlobalVars) getApplication();
        try {
            // "30" parses to 30; a non-numeric string such as "abc" throws and the default offset
            // is set instead.
            app.setTimeOffSet(Integer.parseInt(timeoffset));
        }
        catch (NumberFormatException ex) {
            app.setTimeOffSet(AppConstants.PREFERENCE_TIMEOFFSET_DEF);
        }

        AppConstants.PREFERENCE_OVERWRITE_ALARMSOUND = sharedPreferences.getBoolean(AppConstants.PREFERENCE_ALARMSOUND_KEY, false);
        AppConstants.PREFERENCE_ASK_BEFORE_SEND_CALL = sharedPreferences.getBoolean(AppConstants.PREFERENCE_ASK_BEFORE_SEND_CALL_KEY, false);
        AppConstants.PREFERENCE_ASK_BEFORE_SEND_SMS = sharedPreferences.getBoolean(AppConstants.PREFERENCE_ASK_BEFORE_SEND_SMS_KEY, false);
        AppConstants.SWIPE_ACTION = sharedPreferences.getBoolean(AppConstants.SWIPE_ACTION_KEY, true);
    }

    /**
     * clear() removes every key, so the reads in onSharedPreferenceChanged return the defaults.
     * commit() writes before returning; older platforms notify no listener of a clear, so the
     * values are read here.
     */
    private void restoreDefaults() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
        // The key is null because every key changed; the listener reads every key anyway.
        onSharedPreferenceChanged(prefs, null);
    }

    public void initTracker() {
        // Obtain the shared Tracker instance.
        GlobalVars application = (GlobalVars)getApplication();
        mTracker = application.getDefaultTracker();

        // Enable exception reporting.
        Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                mTracker, // Currently used Tracker.
                Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler.
                this); // Current context.

        // Make myHandler the new default uncaught exception handler.
        Thread.setDefaultUncaughtExceptionHandler(myHandler);
    }
    
    public void trackScreen(String screenName) {
        if (mTracker == null)
            initTracker();
        // Screen names are sent with a "screen~" prefix, so the PreferencesScreen constant arrives
        // as screen~ followed by its value.
        mTracker.setScreenName("screen~" + screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
