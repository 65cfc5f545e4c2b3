/*
 * Draws a three-slot quick-call home-screen widget from the default preferences and turns slot
 * taps into launches of QuickCallActivity. updateMyAppWidget reads keys QC1 to QC3, each a
 * tab-separated string whose first field is the label and third field a photo URI. It applies the
 * "dark" theme and a width-based font size, then pushes the result. Each filled slot gets a
 * broadcast back to this provider carrying TOUCH_ACTION and a 0-based slot index, which onReceive
 * turns into the "QC" extra naming the matching key. Resizes arrive as option changes and trigger
 * a full rebuild, so the font size follows the widget width.
 */
package com.software.backcasey.simplephonebook.appWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.net.Uri
import android.os.Vibrator
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.TypedValue
import android.widget.RemoteViews

import com.software.backcasey.simplephonebook.QuickCallActivity
import com.software.backcasey.simplephonebook.R

class QCallWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {

        // A resize delivers new size options, so the widget is rebuilt and setTextSize inside
        // updateMyAppWidget reads the new minimum width.
        if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED == intent.action) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val widgetComponent = ComponentName(context, QCallWidgetProvider::class.java)
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_qcall)
            val id = intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID) ?:0
            setTextSize(widgetManager, remoteViews, id)
            updateMyAppWidget(context, widgetManager, id)
        }

        // determine which widget item was pressed
        if (intent.action == TOUCH_ACTION) {
            // The slot index is 0 to 2 as set by getPendingIntent, and a missing extra defaults to
            // 1; adding one maps it to the preference key, so slot 2 launches with "QC3".
            val qcN = intent.getIntExtra(FULL_ITEM, 1)
            vibrate(context, 50)
            // Start the intent for the QuickCallActivity activity to launch
            context.startActivity(
                Intent(context, QuickCallActivity::class.java)
                    .putExtra("QC", "QC${qcN + 1}")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

        // standard processing
        super.onReceive(context, intent)
    }

    /**
     * Each widget instance is rebuilt separately, and each update replaces that instance's whole
     * view tree.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateMyAppWidget(context, appWidgetManager, appWidgetId)
        }
    }


    internal fun updateMyAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    )
    {
        val views = RemoteViews(context.packageName, R.layout.widget_qcall)
        val sp: SharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
        // The default "\t\t" splits into three empty fields, so an unset slot still has indices 0
        // and 2 and ends up with a blank label, the default avatar and no tap action. Field 1 is
        // not read here.
        val contact1Str = sp.getString("QC1", "\t\t")
        val contact1: Array<String> = TextUtils.split(contact1Str, "\t")
        val contact2Str = sp.getString("QC2", "\t\t")
        val contact2: Array<String> = TextUtils.split(contact2Str, "\t")
        val contact3Str = sp.getString("QC3", "\t\t")
        val contact3: Array<String> = TextUtils.split(contact3Str, "\t")
        // Dark mode pairs the dark background with light grey text, and light mode pairs the light
        // background with darker grey text.
        val dark: Boolean = sp.getBoolean("dark", false) //FALSE - light mode
        val background: Int
        val colorR: String
        if (dark) {
            background =
                R.drawable.widget_background_dark
            colorR = "#b1b1b1"
        } else {
            background =
                R.drawable.widget_background_light
            colorR = "#5d5d5d"
        }
        views.setInt(R.id.linearWidget, "setBackgroundResource", background)
        views.setTextColor(R.id.button1, Color.parseColor(colorR))
        views.setTextColor(R.id.button2, Color.parseColor(colorR))
        views.setTextColor(R.id.button3, Color.parseColor(colorR))
        views.setTextViewText(R.id.button1, contact1[0])
        views.setTextViewText(R.id.button2, contact2[0])
        views.setTextViewText(R.id.button3, contact3[0])
        setTextSize(appWidgetManager, views, appWidgetId)
        // A blank third field shows the default avatar instead of trying to load a photo.
        if (contact1[2] != "") {
            val uri1 = Uri.parse(contact1[2])
            val bitmap1 = getBitmapFromUri(context, uri1)
            views.setImageViewBitmap(R.id.imageView1, bitmap1)
        } else views.setImageViewResource(R.id.imageView1, R.drawable.ic_default_avatar_2)
        if (contact2[2] != "") {
            val uri2 = Uri.parse(contact2[2])
            val bitmap2 = getBitmapFromUri(context, uri2)
            views.setImageViewBitmap(R.id.imageView2, bitmap2)
        } else views.setImageViewResource(R.id.imageView2, R.drawable.ic_default_avatar_2)
        if (contact3[2] != "") {
            val uri3 = Uri.parse(contact3[2])
            val bitmap3 = getBitmapFromUri(context, uri3)
            views.setImageViewBitmap(R.id.imageView3, bitmap3)
        } else views.setImageViewResource(R.id.imageView3, R.drawable.ic_default_avatar_2)
        // A slot whose label is empty gets a null click intent, which clears any earlier tap
        // action. The index passed here is what onReceive later reads as FULL_ITEM.
        views.setOnClickPendingIntent(
            R.id.item1,
            if (contact1[0] == "") null else getPendingIntent(context, appWidgetId, 0)
        )
        views.setOnClickPendingIntent(
            R.id.item2,
            if (contact2[0] == "") null else getPendingIntent(context, appWidgetId, 1)
        )
        views.setOnClickPendingIntent(
            R.id.item3,
            if (contact3[0] == "") null else getPendingIntent(context, appWidgetId, 2)
        )
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }



    // A photo that cannot be opened or decoded gives null, which leaves the image empty.
    private fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? = try {
        // Opens the URI read-only through the content resolver, decodes the full-size image and
        // crops it to a circle; any exception, such as a missing file or denied access, is caught
        // below.
        val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
        val fileDescriptor = parcelFileDescriptor?.fileDescriptor
        val image = BitmapFactory.decodeFileDescriptor(fileDescriptor)
        parcelFileDescriptor?.close()
        image?.let { getCircledBitmap(it) }
    } catch (e: Exception) {
        null
    }

    /**
     * Returns a same-sized ARGB_8888 copy with everything outside a centred circle made
     * transparent. The radius is half the width with integer division, so a 200 x 300 photo gets a
     * circle of radius 100 centred at (100, 150), leaving 50-pixel transparent bands above and
     * below.
     */
    private fun getCircledBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(
            bitmap.width, bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawCircle(
            (bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat(),
            (bitmap.width / 2).toFloat(), paint
        )
        // SRC_IN keeps photo pixels only where the circle was already drawn. The mode must be set
        // after drawing the circle; otherwise the circle would be drawn with SRC_IN onto a
        // transparent canvas and leave nothing.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * Builds the broadcast that a slot tap sends back to this provider, tagged with the widget id
     * and slot index.
     */
    private fun getPendingIntent(context: Context, appWidgetId: Int, item:Int): PendingIntent {
        val intent = Intent(context, QCallWidgetProvider::class.java)
        intent.action = TOUCH_ACTION
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        intent.putExtra(FULL_ITEM, item)
        // PendingIntent matching ignores extras, so copying the full intent URI, extras included,
        // into the data makes each widget id and slot distinct. Without this, all three slots
        // would share one PendingIntent under request code 0, and FLAG_UPDATE_CURRENT would leave
        // them all launching the last slot built.
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        // FLAG_IMMUTABLE keeps the widget host from altering the slot index or widget id.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Picks one text size for all three labels from the widget's minimum width: below 200 gives
     * 14sp, 200 to 259 gives 20sp, and 260 or more gives 30sp. A width of 230 yields 20sp, and a
     * missing option reads as 0 and gives 14sp.
     */
    private fun setTextSize(widgetManager: AppWidgetManager, remoteViews: RemoteViews, id: Int)
    {
        val options = widgetManager.getAppWidgetOptions(id)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        var fontSize = 14f
        if (minWidth>= 200) fontSize = 20f
        if (minWidth>=260) fontSize = 30f
        remoteViews.setTextViewTextSize(R.id.button1, TypedValue.COMPLEX_UNIT_SP, fontSize)
        remoteViews.setTextViewTextSize(R.id.button2, TypedValue.COMPLEX_UNIT_SP, fontSize)
        remoteViews.setTextViewTextSize(R.id.button3, TypedValue.COMPLEX_UNIT_SP, fontSize)
    }

    /**
     * Vibrates for the given milliseconds unless the "vibrate" preference is set to false; the
     * preference defaults to on.
     */
    private fun vibrate(context: Context, duration: Int) {
        if (context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE).getBoolean("vibrate", true)) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(duration.toLong())
        }
    }

    /**
     * QCallWidgetProvider2 declares the same two strings, but the broadcast intents name their
     * provider class explicitly, so each provider receives only its own taps.
     */
    companion object {
        const val TOUCH_ACTION = "com.software.backcasey.simplephonebook.appWidget.TOUCH_ACTION"
        const val FULL_ITEM = "com.software.backcasey.simplephonebook.appWidget.EXTRA_ITEM"
    }
}
