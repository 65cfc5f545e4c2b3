/*
 * Loads the main settings screen and ties the custom_dialer switch to whether this app is the
 * default dialer. It ticks the switch when SettingsActivity.defaultDialer equals this package, and
 * enables the four timer and incoming-call preferences only when the switch is on. On M and later,
 * clicking the switch asks the system to change the default dialer: a role request on Q and later,
 * a TelecomManager intent before that. The result returns in onActivityResult under code 1001,
 * which either applies the switch to the dependent preferences or turns the switch back. The
 * prefix switch enables the prefix text, and the dark switch recreates the activity.
 */
package com.software.backcasey.simplephonebook

import android.app.Activity
import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.telecom.TelecomManager
import android.widget.Toast

import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.PreferenceFragmentCompat

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)

        val prefix = findPreference<SwitchPreferenceCompat>("prefix_switch")
        val prefixText = findPreference<EditTextPreference>("prefix_text")
        val darkMode = findPreference<SwitchPreferenceCompat>("dark")
        // The !! means any of these keys missing from R.xml.preferences throws here.
        customDialer = findPreference("custom_dialer")!!
        noticeTimer = findPreference("notice_elapsed_timer")!!
        disconnectTimer = findPreference("disconnect_timer")!!
        noticeIncoming = findPreference("notice_incoming")!!
        timerOffset = findPreference("timer_offset")!!

        customDialer.isChecked = SettingsActivity.defaultDialer == "com.software.backcasey.simplephonebook"

        setDialerPreferences(customDialer.isChecked)

        // The prefix text is editable only while the prefix switch is on.
        prefixText!!.isEnabled = prefix!!.isChecked
        prefix.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // The switch has already flipped when this listener runs, so isChecked is the new
                // state.
                prefixText.isEnabled = (preference as SwitchPreferenceCompat).isChecked
                return true
            }
        }

        darkMode!!.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // Rebuilds the hosting activity after the dark setting changes.
                requireActivity().recreate()
                return true
            }
        }

        // Below M no listener is set, so the switch just toggles without asking the system.
        if (SDK_INT >= Build.VERSION_CODES.M)
            customDialer.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference): Boolean {
                    val swCustomDialer = (preference as SwitchPreferenceCompat).isChecked
                    // On Q and later, turning the switch off is refused: a toast is shown, the
                    // switch is set back on and no request is sent.
                    if (SDK_INT >= Build.VERSION_CODES.Q && !swCustomDialer) {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.dark_mode_alert),
                            Toast.LENGTH_LONG
                        ).show()
                        preference.isChecked = true
                    } else {
                        var defaultDialerPackage = "com.android.dialer"
                        // Chooses a different system dialer package for API 25 through 28, e.g.
                        // API 26 takes the second package and API 24 keeps the first.
                        if (SDK_INT in Build.VERSION_CODES.N_MR1..Build.VERSION_CODES.P) {
                            defaultDialerPackage = "com.google.android.dialer"
                        }

                        // Turning the switch on always asks for this app's own package, whatever
                        // the API level.
                        if (swCustomDialer) {
                            defaultDialerPackage = "com.software.backcasey.simplephonebook"
                        }

                        val intent: Intent?
                        if (SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Q the package chosen above is unused; the intent comes from
                            // RoleManager and is null when roleManager is null.
                            intent = SettingsActivity.roleManager?.let {
                                it.createRequestRoleIntent(RoleManager.ROLE_DIALER)
                            }
                        } else {
                            intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                            intent.putExtra(
                                TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                                defaultDialerPackage
                            )
                        }
                        // triggers the default dialer behavior change
                        startActivityForResult(intent, 1001)
                    }
                    return true
                }
            }
    }

    /**
     * Assigned in onCreatePreferences; setDialerPreferences and onActivityResult need them
     * assigned first.
     */
    lateinit var customDialer: SwitchPreferenceCompat
    lateinit var noticeTimer: SeekBarPreference
    lateinit var disconnectTimer: SeekBarPreference
    lateinit var noticeIncoming: SwitchPreferenceCompat
    lateinit var timerOffset: SeekBarPreference

    /**
     * The four dialer-dependent preferences are always enabled or disabled together.
     */
    fun setDialerPreferences(enabled: Boolean) {
        noticeTimer.isEnabled = enabled
        disconnectTimer.isEnabled = enabled
        noticeIncoming.isEnabled = enabled
        timerOffset.isEnabled = enabled
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1001 matches the request code sent from the custom_dialer listener.
        if (requestCode == 1001) {
            val custom = customDialer.isChecked
            // Any result but cancel counts as accepted, and the switch already shows the new
            // state. On cancel it is flipped back, e.g. switched on then dismissed returns to off,
            // and the dependent preferences are left as they were.
            if (resultCode != Activity.RESULT_CANCELED) {
                setDialerPreferences(custom)
            } else {
                customDialer.isChecked = !custom
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
