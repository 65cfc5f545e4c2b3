/*
 * Shows an in-call screen over the lock screen for the call whose handle arrives as the intent
 * data, and redraws it from the call states that CallManager's stateSubject emits. The companion's
 * launch stores the InCallService and starts the activity. onCreate sets up window flags, audio,
 * the DTMF tone generator, the proximity wake lock, the timer broadcast receiver and the
 * elapsed-time ticker, and onStart subscribes updateUi to the state stream and finishes two
 * seconds after the first disconnected state. On the first ACTIVE state, updateUi records the
 * start time and schedules up to three exact alarms, which timerReceiver turns into a vibration, a
 * warning toast or a hang-up. callStart, timerStarted and the keypad state survive recreation
 * through the saved bundle, while the service and wake lock live in the companion and are shared
 * by every instance.
 */
package com.software.backcasey.simplephonebook.call

import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.database.Cursor
import android.media.AudioManager
import android.media.ToneGenerator
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.ContactsContract
import android.text.TextUtils
import android.telecom.Call
import android.telecom.CallAudioState
import android.telecom.InCallService
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.preference.PreferenceManager
import androidx.transition.TransitionManager
import app.call.telecom.CallManager
import app.call.telecom.SpeakerRouteTask
import com.software.backcasey.simplephonebook.PermissionUtil
import com.software.backcasey.simplephonebook.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.addTo
import java.util.Locale
import java.util.concurrent.TimeUnit
import timber.log.Timber

class CallActivity : AppCompatActivity() {

    /**
     * When true, resetAudioRoute raises the Bluetooth SCO stream to its maximum volume three
     * seconds after rerouting.
     */
    private var forceBluetoothMax: Boolean = false
    /**
     * Wall-clock milliseconds at which the call first became ACTIVE; both the elapsed display and
     * the alarm times count from it.
     */
    private var callStart: Long = 0
    /**
     * Set only by the answer button, so a call answered here counts as incoming when updateUi
     * decides whether to schedule alarms.
     */
    private var answered: Boolean = false
    private var keypadVisible: Boolean = false
    /**
     * Ensures the start time and alarms are set once per call, even though ACTIVE can arrive
     * again, for example after a hold.
     */
    private var timerStarted: Boolean = false
    private var preferences: SharedPreferences? = null
    private var handler: Handler? = null
    /**
     * Regex from buildPrefix, stripped from the number before the contact lookup.
     */
    private var prefix: String = ""
    /**
     * When true, the caller name is shown without the phone-type suffix.
     */
    private var noType: Boolean = false
    /**
     * Holds the state-stream subscriptions made in onStart; they are disposed only when the
     * activity is finishing.
     */
    private val disposables = CompositeDisposable()
    private var phoneNumber: String? = ""
    private var audioManager: AudioManager? = null
    private var elapsedRunnable: Runnable? = null
    private var alarmManager: AlarmManager? = null
    private var toneGenerator: ToneGenerator? = null
    private var windowParams: WindowManager.LayoutParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values saved by onSaveInstanceState, restored so a recreated screen keeps the same start
        // time and does not schedule the alarms again.
        if (savedInstanceState!=null)
        {
            callStart = savedInstanceState.getLong("callstart")
            keypadVisible = savedInstanceState.getBoolean("keypad")
            timerStarted = savedInstanceState.getBoolean("runonce")
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The night mode is set before setContentView so that the layout inflates with the chosen
        // theme.
        AppCompatDelegate.setDefaultNightMode(if (preferences!!.getBoolean("dark", false)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_call)
        // For a tel: handle such as tel:5551234 this yields "5551234"; with no data it is null,
        // which updateUi shows as the private-number string.
        phoneNumber = intent?.data?.schemeSpecificPart
        windowParams = window.attributes
        // Before API 27 the lock-screen behaviour comes from window flags, and from API 27 on from
        // the activity methods.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1)
        {
            windowParams!!.flags = windowParams!!.flags or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            windowParams!!.flags = windowParams!!.flags or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            window.attributes = windowParams
        }
         else
        {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // If the constructor throws, toneGenerator stays null and the keypad skips local tones
        // through the safe calls.
        try
        {
            toneGenerator = ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME)
        } catch (e: RuntimeException)
        {
            e.printStackTrace()
        }
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        // The Bluetooth button and label are shown only when a headset profile is connected at the
        // moment the screen is created.
        if (bluetoothAdapter != null && BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET))
        {
            val btIcon: ImageButton = findViewById(R.id.bticon)
            btIcon.visibility = View.VISIBLE
            findViewById<View>(R.id.btlabel).visibility = View.VISIBLE
        }
        forceBluetoothMax = preferences?.getBoolean("force_btmax", false)!!
        prefix = buildPrefix()
        noType = preferences?.getBoolean("no_type", false)!!
        val powerManager: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The proximity lock blanks the screen when something is near the sensor. It lives in the
        // companion and is built once. Because it is not reference-counted, one release drops it
        // however many times onStart acquired it.
        if (wakeLock == null) wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "simplehonebook:wakelock").apply { setReferenceCounted(false) }
        alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Receives the app's own alarm broadcasts; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering to it.
        ContextCompat.registerReceiver(this, timerReceiver, IntentFilter("com.software.backcasey.simplephonebook.ELAPSED_TIMER"), ContextCompat.RECEIVER_NOT_EXPORTED)
        // Formats the time since callStart and reposts itself every second until removed; for
        // example, 3725 seconds gives hr 1, mn 2, sec 5, shown as "01:02:05".
        elapsedRunnable = object : Runnable {
            override fun run() {
                val now = System.currentTimeMillis()
                val mElapsed = ((now - callStart) / 1000).toInt()
                val hr = mElapsed / 3600;
                val mn = mElapsed % 3600 / 60
                val sec = mElapsed % 60
                val elapsedTime = findViewById<TextView>(R.id.elapsed)
                elapsedTime.text = String.format("%02d:%02d:%02d", hr, mn, sec)
                handler?.postDelayed(this, 1000L)
            }
        }
        // Created on the main thread in onCreate, so the ticker runs on the UI thread and may
        // touch views.
        handler = Handler()
    }


    /**
     * The pattern alternates delay and vibration times in milliseconds, and -1 plays it once. For
     * time 0 it becomes 0, 500, 200, 100, 100, 100, a long buzz then two short ones; any other
     * value gives three one-second buzzes 500 ms apart.
     */
    fun vibrate(time:Int)
    {
        val v =getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val pattern = longArrayOf(0, 1000, 500, 1000, 500, 1000)
        if (time==0)
        {
            pattern[1] = 500
            pattern[2] = 200
            pattern[3] = 100
            pattern[4] = 100
            pattern[5] = 100
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            v.vibrate(VibrationEffect.createWaveform(pattern,-1))
        } else
        {
            @Suppress("DEPRECATION")
            v.vibrate(pattern, -1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered in every onCreate, so it is unregistered on every destroy,
        // including recreation.
        unregisterReceiver(timerReceiver)
        // Cleanup that ends the call runs only when the activity is really closing. A recreation,
        // such as on rotation, leaves the call, its alarms and the wake lock alone.
        if (isFinishing)
        {
            handler?.removeCallbacks(elapsedRunnable!!)
            disposables.dispose()

            audioManager?.isSpeakerphoneOn = false
            toneGenerator?.release()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Returns the call audio to the earpiece or wired headset as the screen closes.
                callService?.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE)
            }

            if (null != wakeLock)
                if (wakeLock!!.isHeld)
                    wakeLock!!.release()
            // Cancels the request codes 0 to 2 used in updateUi; PendingIntent matching ignores
            // extras, so the bare action intent matches the scheduled ones.
            for (code in 0..2) alarmManager?.cancel(PendingIntent.getBroadcast(this, code, Intent("com.software.backcasey.simplephonebook.ELAPSED_TIMER"), 0))
            CallManager.INSTANCE.disconnect()
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        val keypadButton = findViewById<ImageButton>(R.id.keypad)
        // The keypad state is taken from the button's selection, which onStart turns back into pad
        // visibility.
        outState.putBoolean("keypad", keypadButton.isSelected)
        outState.putBoolean("runonce", timerStarted)
        outState.putLong("callstart",callStart)
        super.onSaveInstanceState(outState)
    }

    public override fun onStart() {
        super.onStart()
        // Acquired on every start; a single release in onDestroy or on disconnect frees it because
        // the lock is not reference-counted.
        wakeLock?.acquire()

        if (keypadVisible)
        {
            val padlayout = findViewById<ConstraintLayout>(R.id.padlayout)
            padlayout.visibility = View.VISIBLE

            val keypadButton = findViewById<ImageButton>(R.id.keypad)
            keypadButton.isSelected = true
        }

        // Brings the speaker and Bluetooth buttons in line with the route the call already uses,
        // for example after recreation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != callService){
            when(callService?.callAudioState?.route) {
                CallAudioState.ROUTE_BLUETOOTH-> {
                    findViewById<ImageButton>(R.id.speaker).isSelected = false
                    findViewById<ImageButton>(R.id.bticon).isSelected = true
                }
                CallAudioState.ROUTE_SPEAKER-> {
                    findViewById<ImageButton>(R.id.speaker).isSelected = true
                    findViewById<ImageButton>(R.id.bticon).isSelected = false
                }
                CallAudioState.ROUTE_WIRED_OR_EARPIECE-> {
                    findViewById<ImageButton>(R.id.speaker).isSelected = false
                    findViewById<ImageButton>(R.id.bticon).isSelected = false
                }
            }
        }

        // Codes 0, 1 and 2 select answer, hang-up and keypad toggle in ButtonClickListener.
        findViewById<Button>(R.id.answer).setOnClickListener(ButtonClickListener(0, this))
        findViewById<Button>(R.id.hangup).setOnClickListener(ButtonClickListener(1, this))
        findViewById<ImageButton>(R.id.keypad).setOnClickListener(ButtonClickListener(2,this))

        // Each state the subject emits redraws the screen through updateUi.
        CallManager.INSTANCE.stateSubject.subscribe(::updateUi).addTo(disposables)
        // Close the screen shortly after the call got disconnected
        CallManager.INSTANCE.stateSubject
                .filter(DisconnectedPredicate.DISCONNECTED)
                .delay(2, TimeUnit.SECONDS)
                .firstElement()
                .subscribe { finish() }
                .addTo(disposables)
    }

    private fun updateUi(state: Int) {
        // Without the permission checked by PermissionUtil, no contact is read and the name and
        // photo stay empty.
        var (callerName, imageUrl) = if (!PermissionUtil.checkPermission(this)) {
            Pair("", "")
        } else {
            // With prefix text "9", the number "9--5551234" becomes "5551234", so the lookup
            // matches the number as stored in contacts.
            val phoneNum: String? = phoneNumber?.replace(Regex(prefix), "")
            val uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI
            val lookupUri = Uri.withAppendedPath(uri, Uri.encode(phoneNum))
            val projection = arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.TYPE, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.PhoneLookup.LABEL)
            var cursor: Cursor?
            var callerName = ""
            var thumbnailUrl = ""
            try {
                // An IllegalArgumentException from the query or cursor is printed, and whatever
                // name and thumbnail were read before it are still used.
                cursor = contentResolver.query(lookupUri, projection, null, null, null)
                if (null != cursor){
                    // Only the first matching contact is used.
                    if (cursor.moveToFirst()) {
                        val type = cursor.getInt(cursor.getColumnIndex(ContactsContract.PhoneLookup.TYPE))
                        thumbnailUrl = if (!cursor.isNull(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI))) {
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI))
                        } else {
                            ""
                        }
                         callerName = if (!cursor.isNull(0)) {
                            // The name is HTML-encoded because it is inserted into text that
                            // fromHtml parses.
                            TextUtils.htmlEncode(cursor.getString(0))
                        } else {
                            ""
                        }
                        if (!noType) {
                            // Type 0 takes its text from the LABEL column, and every other type is
                            // passed to CallTypeStringKt.asType.
                            callerName = "$callerName <small>${if (type == 0) "(" + cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.LABEL)) + ")" else CallTypeStringKt.asType(type, this)}</small>"
                        }
                    }
                    cursor.close()
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            Pair(callerName, thumbnailUrl)
        }
        // The photo view is changed only when a thumbnail was found; otherwise it keeps its layout
        // visibility.
        if (imageUrl != "") {
            findViewById<ImageView>(R.id.imageView).setImageURI(Uri.parse(imageUrl))
            findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
        }

        // The number is encoded too, and a null number shows the private-number string.
        val caller = TextUtils.htmlEncode(phoneNumber ?: getString(R.string.private_number))
        val callInfo = findViewById<TextView>(R.id.callInfo)
        // Maps the telecom state to a display string; unknown values are logged and shown as
        // "UNKNOWN".
        val callStateTitle = when(state){
            Call.STATE_ACTIVE -> getString(R.string.st_active)
            Call.STATE_CONNECTING -> getString(R.string.st_connecting)
            Call.STATE_DIALING -> getString(R.string.st_dialing)
            Call.STATE_DISCONNECTED -> getString(R.string.st_disconnected)
            Call.STATE_DISCONNECTING -> getString(R.string.st_disconnecting)
            Call.STATE_HOLDING -> getString(R.string.st_holding)
            Call.STATE_NEW -> getString(R.string.st_new)
            Call.STATE_RINGING -> getString(R.string.st_ringing)
            Call.STATE_SELECT_PHONE_ACCOUNT -> getString(R.string.st_select_phone_account)
            else -> {
                Timber.e("Unknown state $state")
                "UNKNOWN"
            }
        }
        val cmd = callStateTitle.lowercase(Locale.getDefault())
        // Capitalises the first letter, so "ringing" becomes "Ringing", then puts a blank line
        // between the state, the caller name and the number.
        callInfo.text = HtmlCompat.fromHtml("${if (cmd.isNotEmpty() && Character.isLowerCase(cmd[0])) cmd.substring(0,1).uppercase(Locale.getDefault()) + cmd.substring(1) else cmd}<BR><BR>$callerName<BR>$caller",HtmlCompat.FROM_HTML_MODE_COMPACT)

        val answerButton = findViewById<Button>(R.id.answer)
        // Answering is offered only while ringing.
        answerButton.visibility = if (state == Call.STATE_RINGING) View.VISIBLE else View.GONE

        val hangupButton = findViewById<Button>(R.id.hangup)
        // Hang-up is shown only in dialing, ringing, active and holding states.
        hangupButton.visibility = if (listOf(Call.STATE_DIALING,Call.STATE_RINGING,Call.STATE_ACTIVE,Call.STATE_HOLDING).contains(state)) View.VISIBLE else View.GONE

        // Once disconnected, the controls are hidden, the ticker stops and the screen is allowed
        // to wake normally; the subscription in onStart finishes the activity two seconds later.
        if (state == Call.STATE_DISCONNECTED)
        {
            findViewById<ImageButton>(R.id.keypad).visibility = View.GONE
            findViewById<ImageButton>(R.id.speaker).visibility = View.GONE
            findViewById<ImageButton>(R.id.bticon).visibility = View.GONE
            findViewById<ImageButton>(R.id.mute).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.padlayout).visibility = View.GONE
            handler?.removeCallbacks(elapsedRunnable!!)

            if (null != wakeLock)
                if (wakeLock!!.isHeld)
                    wakeLock!!.release()
        }

        // Every DIALING update schedules a SpeakerRouteTask run 500 ms later.
        if (state == Call.STATE_DIALING){
            val speakerRouteTask = SpeakerRouteTask(this)
            Handler().postDelayed({speakerRouteTask.run()}, 500);
        }

        if (state == Call.STATE_ACTIVE) {
            if (!timerStarted) {
                callStart = System.currentTimeMillis()
                val messageIncoming = preferences!!.getBoolean("notice_incoming", false)
                // Alarms are scheduled for calls not answered from this screen, and for answered
                // ones only when notice_incoming is on.
                if (!answered || messageIncoming) {
                    // Minutes are converted to milliseconds: disconnect_timer 10 gives 600000, so
                    // the warning fires at callStart + 585000 and the hang-up at callStart +
                    // 597000.
                    val noticeInterval = preferences!!.getInt("disconnect_timer", 0) * 1000 * 60
                    // With the default of 9, a single short vibration fires 540000 ms after the
                    // call became active; 0 disables it.
                    val pollingInterval = preferences!!.getInt("notice_elapsed_timer", 9) * 1000 * 60
                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
                    // request code, so a rescheduled alarm carries the new extras.
                    val pendingIntent0 = PendingIntent.getBroadcast(this, 0, Intent("com.software.backcasey.simplephonebook.ELAPSED_TIMER").putExtra("TIMER", 0), PendingIntent.FLAG_CANCEL_CURRENT)
                    val pendingIntent1 = PendingIntent.getBroadcast(this, 1, Intent("com.software.backcasey.simplephonebook.ELAPSED_TIMER").putExtra("TIMER", 1), PendingIntent.FLAG_CANCEL_CURRENT)
                    val pendingIntent2 = PendingIntent.getBroadcast(this, 2, Intent("com.software.backcasey.simplephonebook.ELAPSED_TIMER").putExtra("TIMER", 2), PendingIntent.FLAG_CANCEL_CURRENT)
                    if (pollingInterval > 0 ) { alarmManager?.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, callStart + pollingInterval,pendingIntent0) }
                    if (noticeInterval > 0) {
                        // Warn 15 seconds before the limit, hang up 3 seconds before it
                        alarmManager?.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,callStart + noticeInterval - 15000,pendingIntent1)
                        alarmManager?.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,callStart + noticeInterval - 3000,pendingIntent2)
                    }
                }
                timerStarted = true
            }
            // Posted on every ACTIVE update, so the ticker restarts after a hold that ended it.
            handler?.post(elapsedRunnable!!)
        }
    }

    /**
     * The Bluetooth choice is toggled first, and resetAudioRoute then applies it.
     */
    fun bluetoothOn(view: View){
        val btButton = findViewById<ImageButton>(R.id.bticon)
        btButton.isSelected = !btButton.isSelected
        resetAudioRoute()
    }

    /**
     * Choosing the speaker clears the Bluetooth selection, so the two routes stay exclusive in the
     * UI.
     */
    fun speakerOn(view: View){
        val speakerButton = findViewById<ImageButton>(R.id.speaker)
        speakerButton.isSelected = !speakerButton.isSelected
        findViewById<ImageButton>(R.id.bticon).isSelected = false

        audioManager?.mode = AudioManager.MODE_IN_CALL
        audioManager?.isSpeakerphoneOn = speakerButton.isSelected
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the InCallService also reroutes the call, since the speakerphone
            // flag alone is set through AudioManager.
            callService?.setAudioRoute(if (speakerButton.isSelected) CallAudioState.ROUTE_SPEAKER else CallAudioState.ROUTE_WIRED_OR_EARPIECE)
        }
    }

    @TargetApi(23)
    fun keypadClick(view: View){
        // The digit comes from the first character of the pressed button's label.
        val dtmfKey = (view as Button).text.toString()[0]
        // '*' and '#' map to the S and P tones; a key missing from the map is still sent to the
        // call but plays no local tone.
        val dtmfTones = linkedMapOf('0' to ToneGenerator.TONE_DTMF_0,'1' to ToneGenerator.TONE_DTMF_1,'2' to ToneGenerator.TONE_DTMF_2,'3' to ToneGenerator.TONE_DTMF_3,'4' to ToneGenerator.TONE_DTMF_4,'5' to ToneGenerator.TONE_DTMF_5,'6' to ToneGenerator.TONE_DTMF_6,'7' to ToneGenerator.TONE_DTMF_7,'8' to ToneGenerator.TONE_DTMF_8,'9' to ToneGenerator.TONE_DTMF_9,'*' to ToneGenerator.TONE_DTMF_S,'#' to ToneGenerator.TONE_DTMF_P)
        val tgTone = dtmfTones[dtmfKey]
        val call = CallManager.INSTANCE.currentCall
        // The tone goes both to the network through the call and to the local speaker, and both
        // stop after 250 ms.
        call?.playDtmfTone(dtmfKey)
        if (null != tgTone) toneGenerator?.startTone(tgTone)
        Handler().postDelayed({
            val call = CallManager.INSTANCE.currentCall
            call?.stopDtmfTone()
            toneGenerator?.stopTone()
        }, 250);
    }

    fun muteMic(view:View) {
        if (null != audioManager) {
            val mute = findViewById<ImageButton>(R.id.mute)
            // The microphone mute is set to the opposite of the current selection before the
            // selection flips, so a selected button means muted.
            audioManager?.setMicrophoneMute(!mute.isSelected)
        }
        val mute = findViewById<ImageButton>(R.id.mute)
        mute.isSelected = !mute.isSelected
    }

    /**
     * Clears the speaker, routes to earpiece or wired headset, then switches to Bluetooth when its
     * button is selected.
     */
    fun resetAudioRoute(){
        findViewById<ImageButton>(R.id.speaker).isSelected = false
        audioManager?.mode = AudioManager.MODE_IN_CALL
        audioManager?.isSpeakerphoneOn = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callService?.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE)
            val btButton = findViewById<ImageButton>(R.id.bticon)
            if (btButton.isSelected)
            {
                callService?.setAudioRoute(CallAudioState.ROUTE_BLUETOOTH)
            }
        }
        // Three seconds later the SCO stream is raised to its maximum if it is not there yet;
        // ADJUST_SAME with FLAG_SHOW_UI only displays the volume panel.
        if (forceBluetoothMax) Handler().postDelayed({
            val stateVolume = audioManager?.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO)
            val systemVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_BLUETOOTH_SCO)
            if (systemVolume != null) if (stateVolume != systemVolume)
            {
                audioManager?.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO,systemVolume,0)
                audioManager?.adjustStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO,AudioManager.ADJUST_SAME,AudioManager.FLAG_SHOW_UI)
            }
        }, 3000)
    }

    /**
     * Filter for the state stream that passes only STATE_DISCONNECTED; the single DISCONNECTED
     * instance is shared.
     */
    internal class DisconnectedPredicate private constructor() :
        Predicate<Int> {
        @Throws(Exception::class)
        override fun test(state: Int): Boolean {
            return state == Call.STATE_DISCONNECTED
        }

        companion object {
            val DISCONNECTED = DisconnectedPredicate()
        }
    }

    /**
     * action is 0 to answer, 1 to hang up, or 2 to toggle the keypad.
     */
    private class ButtonClickListener(private val action: Int, private val target: CallActivity) : View.OnClickListener {
        /**
         * Tapping answer also sets answered, which changes whether updateUi schedules alarms once
         * the call becomes active.
         */
        override fun onClick(view: View) {
            when {
                action == 0 -> {
                    target.answered = true
                    CallManager.INSTANCE.answer()
                }
                action == 1 ->{
                    target.audioManager?.isSpeakerphoneOn = false
                    CallManager.INSTANCE.disconnect()
                }
                action == 2 ->{
                    // Animates the pad's visibility toggle, and the keypad button's selection
                    // follows the new visibility so it is saved correctly.
                    TransitionManager.beginDelayedTransition(target.findViewById<ConstraintLayout>(R.id.padlayout), null)
                    target.findViewById<ConstraintLayout>(R.id.padlayout).visibility = if (target.findViewById<ConstraintLayout>(R.id.padlayout).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    target.findViewById<ImageButton>(R.id.keypad).isSelected = target.findViewById<ConstraintLayout>(R.id.padlayout).visibility == View.VISIBLE
                }
            }
        }
    }

    /**
     * Acts on the TIMER extra set in updateUi: 0 gives a short vibration, 1 a long vibration with
     * a warning toast, and 2 hangs up; a missing extra reads as -1 and is ignored.
     */
    private val timerReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.getIntExtra("TIMER", -1)){
                0 -> vibrate(0)
                1 -> {vibrate(1);Toast.makeText(applicationContext,getString(R.string.disconnect_warning),Toast.LENGTH_LONG).show()}
                2 -> {audioManager?.isSpeakerphoneOn = false;CallManager.INSTANCE.disconnect()}
            }
        }
    }

    // Regex matching the configured dial prefix and any hyphens after it at the start of the number
    private fun buildPrefix():String = if (preferences!!.getBoolean("prefix_switch", false)) {
        val query = preferences!!.getString("prefix_text", "")
        // The text is escaped so characters such as '+' match literally, and trailing hyphens
        // after it are removed as well; empty text gives an empty prefix.
        if (query != "") "^${Regex.escape(query!!)}-*" else ""
    } else ""

    /**
     * callService is set by launch and read for audio routing; wakeLock is shared by every
     * instance of the screen.
     */
    companion object CallLauncher {
        @JvmField
        var callService: InCallService? = null
        private var wakeLock: PowerManager.WakeLock? = null

        @TargetApi(Build.VERSION_CODES.M)
        fun launch(context: Context, call: Call, incall: InCallService) {
            // FLAG_ACTIVITY_NEW_TASK lets a service context start the activity; the call handle
            // becomes the intent data that onCreate reads as the number.
            context.startActivity(Intent(context, CallActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(call.details.handle))
            callService = incall
        }

    }
}
