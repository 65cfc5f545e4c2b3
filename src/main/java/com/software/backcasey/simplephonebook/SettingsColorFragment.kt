/*
 * Loads the color settings screen and keeps the "log_color_title" category's title in step with
 * the background: the black label when the background_white switch or the global "dark" setting is
 * on, the white label otherwise. The title is worked out once at creation and again on each click
 * of the switch. "dark" is read only once, at creation.
 */
package com.software.backcasey.simplephonebook

import android.os.Bundle
import android.text.TextUtils

import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.PreferenceFragmentCompat

class SettingsColorFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.color_preferences, rootKey)

        val darkMode = findPreference<SwitchPreferenceCompat>("background_white")
        val logColorTitle = findPreference<PreferenceCategory>("log_color_title")
        // A missing SettingsActivity.sharedPrefs counts as not dark.
        val dark = SettingsActivity.sharedPrefs?.getBoolean("dark", false) ?: false
        val title =
            if (darkMode!!.isChecked || dark) {
                resources.getString(R.string.preference_black)
            } else {
                resources.getString(R.string.preference_white)
            }
        // The title is only assigned when it differs from the current one.
        if (!TextUtils.equals(title, logColorTitle!!.title)) {
            logColorTitle.title = title
        }
        darkMode.onPreferenceClickListener = Preference.OnPreferenceClickListener { preference: Preference ->
            val colorTitle: String = if ((preference as SwitchPreferenceCompat).isChecked || dark) {
                resources.getString(R.string.preference_black)
            } else {
                resources.getString(R.string.preference_white)
            }
            if (!TextUtils.equals(colorTitle, logColorTitle.title)) {
                logColorTitle.title = colorTitle
            }
            true
        }
    }
}
