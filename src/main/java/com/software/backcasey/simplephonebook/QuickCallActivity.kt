/*
 * Shows a hold-to-call screen for one stored entry, read as a tab-separated record from the
 * default shared preferences under the key passed in the "QC" extra. Holding the call button runs
 * a one-second ring animation on a CircularProgressDrawable. Only if the ring reaches full
 * progress does it vibrate, send a direct call intent with an optional prefix, set calling and
 * finish two seconds later. Releasing early cancels the animation and winds the ring back to zero.
 * currentAnimation holds whichever animator is running so the release can cancel it, and tapping
 * cancel or the background closes the screen.
 */
package com.software.backcasey.simplephonebook

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

class QuickCallActivity : AppCompatActivity() {
    lateinit var sharedPref: SharedPreferences

    /**
     * The descriptor is closed only after decoding, since decodeFileDescriptor reads from it while
     * it is still open. A photo that cannot be opened or decoded gives null.
     */
    private fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? = try {
        val parcelFileDescriptor =
            context.contentResolver.openFileDescriptor(uri, "r")
        val fileDescriptor = parcelFileDescriptor?.fileDescriptor
        val image = BitmapFactory.decodeFileDescriptor(fileDescriptor)
        parcelFileDescriptor?.close()
        image
    } catch (e: Exception) {
        null
    }

    /**
     * Gives "" unless prefix_switch is on; then it gives prefix_text plus a hyphen, so "0" becomes
     * "0-", and an absent prefix_text (default "") becomes just "-".
     */
    internal fun getPrefixPlus(): String {
        var prefix = ""
        if (sharedPref.getBoolean("prefix_switch", false)) {
            val prefixText = sharedPref.getString("prefix_text", "")
            if (prefixText != null) prefix = "$prefixText-"
        }
        return prefix
    }

    /**
     * Replaced on every press and release by the touch listener, so only the latest animator can
     * be cancelled.
     */
    var currentAnimation: Animator? = null
    /**
     * Set once the call intent is sent and never cleared here, so a later release skips the rewind
     * animation.
     */
    var calling: Boolean = false
    var dialNumber: String = ""

    /**
     * Starts from the drawable's current progress, so the ring rewinds from wherever the press
     * stopped, e.g. from 0.4 to 0 over 500 ms with ease-in-out.
     */
    private fun prepareCancelAnimation(): Animator {
        val set = AnimatorSet()

        // ObjectAnimator finds the "progress" setter on the drawable by reflection, so the
        // property name must match it.
        val progressCancelAnimator = ObjectAnimator.ofFloat(
            drawable,
            "progress",
            drawable.progress,
            0f
        )
        progressCancelAnimator.duration = 500
        progressCancelAnimator.interpolator = AccelerateDecelerateInterpolator()

        set.playTogether(progressCancelAnimator)

        return set
    }

    /**
     * Animates progress from 0 to 1 over 1000 ms; the call is placed from the end listener.
     */
    private fun prepareStyle2Animation(): Animator {
        val set = AnimatorSet()

        val progressAnimator = ObjectAnimator.ofFloat(drawable, "progress", 0f, 1f)
        progressAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // onAnimationEnd also runs after cancel(), so checking for full progress tells a
                // completed hold apart from an early release.
                if (drawable.progress == 1f) {
                    vibrate(100)
                    // Three-digit numbers and codes starting with '#' are dialled without a
                    // prefix, e.g. "112" or "#31#".
                    val prefix: String = if (dialNumber.length == 3 || dialNumber.startsWith('#')) {
                        ""
                    } else {
                        getPrefixPlus()
                    }
                    // fromParts encodes the number as the scheme-specific part, so a '#' stays
                    // part of the number and is not read as a fragment.
                    val numberToCall = Uri.fromParts("tel", "$prefix$dialNumber", null)
                    // ACTION_CALL dials at once without a confirmation screen and needs the
                    // CALL_PHONE permission.
                    val intent = Intent(Intent.ACTION_CALL, numberToCall)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    // Set before the finger lifts, so the ACTION_UP branch does not start the
                    // rewind animation.
                    calling = true
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({ finish() }, 2000)
                }
            }
        })

        progressAnimator.duration = 1000

        set.playTogether(progressAnimator)

        return set
    }

    /**
     * Vibration is on unless the "vibrate" preference has been turned off.
     */
    internal fun vibrate(duration: Int) {
        if (sharedPref.getBoolean("vibrate", true)) {
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(duration.toLong())
        }
    }

    /**
     * Built in onCreate before the touch listener is attached, because both animation builders
     * read it.
     */
    lateinit var drawable: CircularProgressDrawable

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPref = getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE
        )
        // Applied before setContentView, so the layout inflates in the chosen night mode.
        AppCompatDelegate.setDefaultNightMode(
            if (sharedPref.getBoolean(
                    "dark",
                    false
                )
            ) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
        setContentView(R.layout.quick_call_layout)
        supportActionBar?.hide()
        val extras = intent.extras
        val qc = extras?.getString("QC")

        // Record layout is name, number, photo URI. A missing key gives "", which splits to an
        // empty array, so name and dialNumber stay "".
        val qcItem = TextUtils.split(sharedPref.getString(qc, ""), "\t")
        var name = ""
        val imageView = findViewById<ImageView>(R.id.quickPhoto)
        val qcName = findViewById<TextView>(R.id.quickName)
        val qcNumber = findViewById<TextView>(R.id.quickNumber)
        val callClick = findViewById<ImageView>(R.id.button_call)
        val cancel = findViewById<Button>(R.id.button_cancel)
        val quickCall = findViewById<RelativeLayout>(R.id.quickCall)

        if (qcItem.size > 1) {
            name = qcItem[0]
            dialNumber = qcItem[1]
            // An empty photo field shows the placeholder contact icon.
            if (qcItem[2] != "") {
                val uri = Uri.parse(qcItem[2])
                imageView.setImageBitmap(getBitmapFromUri(this, uri))
            } else {
                imageView.setImageResource(R.drawable.ic_baseline_contact_114)
            }
        }
        qcName.text = name
        // The number line stays empty when it would just repeat the name.
        if (name != dialNumber) {
            qcNumber.text = dialNumber
        }

        drawable = CircularProgressDrawable.Builder()
            .setRingWidth(resources.getDimensionPixelSize(R.dimen.drawable_ring_size))
            .setInnerCircleScale(0.8f)
            .setOutlineColor(resources.getColor(android.R.color.holo_green_dark))
            .setRingColor(resources.getColor(android.R.color.holo_green_light))
            .setCenterColor(resources.getColor(android.R.color.holo_green_dark))
            .create()

        callClick.setImageDrawable(drawable)


        // Returning true consumes every event, so this view also receives the ACTION_UP that
        // follows ACTION_DOWN.
        callClick.setOnTouchListener { _: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                currentAnimation = prepareStyle2Animation()
                currentAnimation!!.start()
            }
            if (event.action == MotionEvent.ACTION_UP) {
                // Cancelling fires the end listener with progress below 1, so no call is placed.
                currentAnimation?.cancel()

                if (!calling) {
                    currentAnimation = prepareCancelAnimation()
                    currentAnimation!!.start()
                }
            }
            true
        }

        cancel.setOnClickListener { _: View? -> finish() }
        // A tap on the background layout closes the screen as well.
        quickCall.setOnClickListener { _: View? -> finish() }
    }
}
