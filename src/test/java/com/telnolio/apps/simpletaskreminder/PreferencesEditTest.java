/*
 * Opens the settings screen and checks three things. Changes to the shared preferences must reach
 * the app's time offset and the static flags in AppConstants. The restore-defaults button must
 * clear stored choices, reset those flags and close the screen. The exit link must close the
 * screen. click looks a preference up by key and calls its click listener directly.
 */
package com.telnolio.apps.simpletaskreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.telnolio.apps.simpletaskreminder.activity.PreferencesEdit;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;

import org.junit.Test;

public class PreferencesEditTest extends AppTestBase {

    private static void click(PreferencesEdit activity, String key) {
        Preference button = activity.getPreferenceManager().findPreference(key);
        // An unknown key or a preference without a click listener throws a NullPointerException
        // here, which fails the test.
        button.getOnPreferenceClickListener().onPreferenceClick(button);
    }

    @Test
    public void aChangedSettingReachesTheAppAndRestoreDefaultsClearsIt() {
        PreferencesEdit activity = start(PreferencesEdit.class, intent(PreferencesEdit.class));
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        // Opening the screen has already stored the default offset "30".
        assertEquals("30", settings.getString("timeoffset", null));
        settings.edit().putString("timeoffset", "45").putBoolean("askbeforesms", true).putBoolean("noise", false).commit();
        // The values are read back through app and AppConstants right after the commit, without
        // any call on the activity.
        assertEquals(45, app.getTimeOffSet());
        assertTrue(AppConstants.PREFERENCE_ASK_BEFORE_SEND_SMS);
        assertFalse(AppConstants.PREFERENCE_NOISE);
        ((CheckBoxPreference) activity.findPreference("swipeAction")).setChecked(false);
        // The swipe setting is changed through the checkbox itself, and the flag is read after
        // idle().
        idle();
        assertFalse(AppConstants.SWIPE_ACTION);
        settings.edit().putString("timeoffset", "soon").commit();
        // An offset that isn't a number gives 30, the same as the default.
        assertEquals(30, app.getTimeOffSet());

        // Restore defaults must remove stored keys such as askbeforesms and set ask-before-SMS
        // off, noise and swipe on, and the audio to the default alarm ringtone. It must also
        // finish the screen.
        click(activity, "b_restoredefaults");
        assertFalse(settings.contains("askbeforesms"));
        assertFalse(AppConstants.PREFERENCE_ASK_BEFORE_SEND_SMS);
        assertTrue(AppConstants.PREFERENCE_NOISE);
        assertTrue(AppConstants.SWIPE_ACTION);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), Uri.parse(AppConstants.PREFERENCE_AUDIO));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theExitLinkClosesTheSettings() {
        PreferencesEdit activity = start(PreferencesEdit.class, intent(PreferencesEdit.class));
        click(activity, "b_exitlink");
        assertTrue(activity.isFinishing());
    }
}
