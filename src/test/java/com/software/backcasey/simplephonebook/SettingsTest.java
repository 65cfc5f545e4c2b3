/*
 * Robolectric tests for the settings screen, opened from MainActivity's menu the way a user
 * reaches it. The controller field keeps the SettingsActivity controller so that pref() can look
 * up preferences in the SettingsFragment, even after a recreate swaps the instance. The tests
 * cover the prefix switch, the dark theme and the default-dialer switch, whose state enables or
 * disables the four timer preferences.
 */
package com.software.backcasey.simplephonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.telecom.TelecomManager;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {
    /**
     * Keys that follow the default-dialer switch: all enabled or all disabled together.
     */
    private static final String[] TIMERS = {"notice_elapsed_timer", "disconnect_timer", "notice_incoming", "timer_offset"};
    private ActivityController<SettingsActivity> controller;

    /** Settings as the main screen's menu opens them. */
    private SettingsActivity open() {
        MainActivity main = main(new Intent(app, MainActivity.class));
        shadowOf(main).clickMenuItem(R.id.setting);
        // Built from the intent the menu actually started, so the activity gets exactly what
        // MainActivity sends.
        controller = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private <T extends Preference> T pref(String key) {
        // The generic return is an unchecked cast, so asking for the wrong preference type fails
        // at the caller's assignment.
        return ((SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.settings)).findPreference(key);
    }

    private void assertTimersEnabled(boolean enabled) {
        for (String key : TIMERS) assertEquals(key, enabled, pref(key).isEnabled());
    }

    @Test
    public void opensInTheThemeOfTheDarkSettingAndUpGoesBack() {
        SettingsActivity settings = open();
        assertEquals(R.style.Theme_AppCompat_Light, settings.getThemeResId());
        for (String key : new String[]{"prefix_switch", "prefix_text", "dark", "custom_dialer"}) assertNotNull(pref(key));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void prefixSwitchEnablesTheTextThatTheDialerReads() {
        open();
        SwitchPreferenceCompat prefix = pref("prefix_switch");
        EditTextPreference text = pref("prefix_text");
        assertFalse(text.isEnabled());
        prefix.performClick();
        assertTrue(text.isEnabled());
        text.setText("0036");
        // getPrefix() reads the stored settings, giving the text while the switch is on and an
        // empty string once it is off.
        assertEquals("0036", MainActivity.getPrefix());
        prefix.performClick();
        assertFalse(text.isEnabled());
        assertEquals("", MainActivity.getPrefix());
    }

    @Test
    public void darkRecreatesTheScreenInTheOtherTheme() {
        SettingsActivity light = open();
        ((SwitchPreferenceCompat) pref("dark")).performClick();
        ShadowLooper.idleMainLooper();
        // The dark switch recreates the activity, so the controller now holds a new instance in
        // the dark theme.
        assertNotSame(light, controller.get());
        assertEquals(R.style.Theme_AppCompat, controller.get().getThemeResId());
    }

    @Test
    public void dialerSwitchAsksForTheRoleAndTheResultSetsTheTimers() {
        SettingsActivity settings = open();
        SwitchPreferenceCompat dialer = pref("custom_dialer");
        assertFalse(dialer.isChecked());
        assertTimersEnabled(false);
        dialer.performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.getAction());
        assertEquals(RoleManager.ROLE_DIALER, request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // A granted role turns the timers on, while a cancelled second request leaves the switch
        // unchecked.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTimersEnabled(true);

        dialer.setChecked(false);
        dialer.performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(dialer.isChecked());
    }

    @Test
    public void asDefaultDialerTheSwitchStaysOn() {
        // When the app is already the default dialer the switch starts checked and clicking it
        // only shows the dark_mode_alert toast.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        open();
        SwitchPreferenceCompat dialer = pref("custom_dialer");
        assertTrue(dialer.isChecked());
        assertTimersEnabled(true);
        dialer.performClick();
        assertTrue(dialer.isChecked());
        assertEquals(app.getString(R.string.dark_mode_alert), ShadowToast.getTextOfLatestToast());
    }
}
