/*
 * Builds a settings screen whose switches enable or disable other preferences, re-create the
 * activity to apply the theme, and ask the system to change the default dialer. onCreate applies
 * the theme and fills the companion fields with the current default dialer package (M and later)
 * and the RoleManager (Q and later), then shows the fragment. The fragment reads those fields when
 * it builds its preferences and when its dialer switch is clicked. The dialer request uses request
 * code 1001, and its result comes back to the fragment's onActivityResult, which either reverts
 * the switch or enables the timer preferences to match it.
 */
package com.software.backcasey.simplephonebook

import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.telecom.TelecomManager
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat

/**
 * Applies the saved theme, hosts the top-level SettingsFragment (not the nested one) and records the current default dialer and, on Q
 * and later, the RoleManager.
 */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val pref =
            PreferenceManager.getDefaultSharedPreferences(this)
        sharedPrefs = pref
        // The theme must be set before setContentView so the layout inflates with it. A missing
        // "dark" value counts as false, which selects the light theme.
        if (pref.getBoolean("dark", false))
            setTheme(R.style.Theme_AppCompat)
        else
            setTheme(R.style.Theme_AppCompat_Light)

        setContentView(R.layout.activity_settings)
        // Using replace means that, when the activity is re-created, the restored fragment is
        // swapped out instead of a second copy being stacked on top of it.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, com.software.backcasey.simplephonebook.SettingsFragment())
            .commit()
        // The Up arrow is routed to onBackPressed in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Below M, defaultDialer stays null, so the fragment's dialer switch starts unchecked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val telecomManager =
                getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            defaultDialer = telecomManager.defaultDialerPackage
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            roleManager = getSystemService(RoleManager::class.java)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * These static fields outlive any single activity instance and are how the nested fragment and
     * its listener reach the dialer package and RoleManager.
     */
    companion object {
        var defaultDialer: String? = null
        var roleManager: RoleManager? = null
        var sharedPrefs: SharedPreferences? = null
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        /**
         * flag picks the action, and obj must match it: an EditTextPreference for 0, and a
         * SettingsFragment for 1 and 2. A mismatch fails the cast.
         */
        class SettingsListener(private val flag: Int, private val obj: Any) :
            Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                when (flag) {
                    0 // слушатель в switch, блокирующий Edit
                    -> {
                        val pref = preference as SwitchPreferenceCompat
                        (obj as EditTextPreference).isEnabled = pref.isChecked
                        return true
                    }
                    1 // нужна для обновления в соответствии с настройками
                    -> {
                        (obj as SettingsFragment).requireActivity().recreate()
                        // recreate reruns onCreate, which reads the new "dark" value and sets the
                        // theme before inflating.
                        return true
                    }
                    2 // выставляет дилер по умолчанию
                    -> {
                        val instance = obj as SettingsFragment
                        val isChecked =
                            (preference as SwitchPreferenceCompat).isChecked

                        // On Q and later, turning the switch off is refused: a toast is shown, the
                        // switch is re-checked, and no intent is sent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isChecked) {
                            Toast.makeText(
                                instance.context,
                                instance.resources.getString(R.string.QisSucks),
                                Toast.LENGTH_LONG
                            ).show()
                            preference.isChecked = true
                        } else {
                            // packageName only reaches the pre-Q intent. For example, switching
                            // off on API 28 (within N_MR1 to P) names "com.google.android.dialer",
                            // while on API 24 it names "com.android.dialer".
                            val intent: Intent?
                            val packageName: String =
                                if (isChecked)
                                    "com.software.example.simplephonebook"
                                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                                    "com.google.android.dialer"
                                else
                                    "com.android.dialer"

                            // The role request intent names no package. roleManager is filled in
                            // by the activity's onCreate on Q and later.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                                intent = roleManager?.createRequestRoleIntent(RoleManager.ROLE_DIALER)
                            else {
                                intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                                    .putExtra(
                                        TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                                        packageName
                                    )
                            }

                            // The result arrives in this fragment's onActivityResult with the same
                            // code, 1001.
                            instance.startActivityForResult(intent, 1001)
                        }

                        return true
                    }
                }
                // Any flag other than 0, 1 or 2 ends here with an exception.
                throw NullPointerException()
            }
        }

        /**
         * These four are assigned in onCreatePreferences, so updateTimerPreferences and
         * onActivityResult depend on that having run first.
         */
        lateinit var customDialer: SwitchPreferenceCompat
        lateinit var noticeTimer: SeekBarPreference
        lateinit var disconnectTimer: SeekBarPreference
        lateinit var noticeIncoming: SwitchPreferenceCompat
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)

            val noticePrefixOn = findPreference<Preference>("prefix_switch") as SwitchPreferenceCompat
            val noticePrefix = findPreference<Preference>("prefix_text") as EditTextPreference
            val darkOn = findPreference<Preference>("dark") as SwitchPreferenceCompat
            customDialer = findPreference<Preference>("custom_dialer") as SwitchPreferenceCompat
            noticeTimer = findPreference<Preference>("notice_elapsed_timer") as SeekBarPreference
            disconnectTimer = findPreference<Preference>("disconnect_timer") as SeekBarPreference
            noticeIncoming = findPreference<Preference>("notice_incoming") as SwitchPreferenceCompat

            // The switch is checked only when the recorded default dialer package equals this
            // exact string.
            customDialer.isChecked = defaultDialer == "com.software.example.simplephonebook"
            updateTimerPreferences(customDialer.isChecked)

            noticePrefix.isEnabled = noticePrefixOn.isChecked // для Edit
            noticePrefixOn.onPreferenceClickListener =
                SettingsListener(0, noticePrefix)
            darkOn.onPreferenceClickListener =
                SettingsListener(1, this)
            // Below M, no listener is attached, so toggling the switch only changes its stored
            // value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                customDialer.onPreferenceClickListener =
                    SettingsListener(2, this)
            }
        }

        fun updateTimerPreferences(isEnabled: Boolean) {
            noticeTimer.isEnabled = isEnabled
            disconnectTimer.isEnabled = isEnabled
            noticeIncoming.isEnabled = isEnabled
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == 1001) {
                // isChecked holds the state the user asked for. For example, if the user turned
                // the switch on and then cancelled the system dialog, it flips back to false; any
                // other result enables the three timer preferences to match the switch.
                val isDefaultDialer = customDialer.isChecked
                if (resultCode == Activity.RESULT_CANCELED) {
                    customDialer.isChecked = !isDefaultDialer
                } else {
                    updateTimerPreferences(isDefaultDialer)
                }
            }
            // Other request codes are passed straight to the superclass.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
