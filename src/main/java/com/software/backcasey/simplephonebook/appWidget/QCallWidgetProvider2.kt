/*
 * Builds a list-style quick-call widget whose rows come from MyWidgetRemoteViewsService and turns
 * row taps into launches of QuickCallActivity. updateMyAppWidget applies the "dark" background,
 * attaches the service as the list adapter and installs one broadcast template for all rows. A
 * tapped row's fill-in extras merge into that template. onReceive then maps the slot index in
 * FULL_ITEM to the "QC" extra, the same way QCallWidgetProvider does.
 */
package com.software.backcasey.simplephonebook.appWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Vibrator
import android.preference.PreferenceManager
import android.widget.RemoteViews

import com.software.backcasey.simplephonebook.QuickCallActivity
import com.software.backcasey.simplephonebook.R

class QCallWidgetProvider2 : AppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {

        // determine which widget item was pressed
        if (TOUCH_ACTION == intent.action) {
            // The index is expected from the tapped row's fill-in intent: index 0 becomes "QC1",
            // and if the extra is absent the default 1 becomes "QC2".
            val qcN = intent.getIntExtra(FULL_ITEM, 1)
            vibrate(context, 50)
            // Start the intent for the QuickCallActivity activity to launch
            context.startActivity(Intent(context, QuickCallActivity::class.java)
                .putExtra("QC", "QC${qcN+1}")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        // standard processing
        super.onReceive(context, intent)
    }
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateMyAppWidget(context, appWidgetManager, appWidgetId)
        }
    }
    /**
     * Unlike the three-slot widget, no contact preferences or photos are read here; row content is
     * left entirely to the adapter service.
     */
    internal fun updateMyAppWidget(
        context: Context,
        mgr: AppWidgetManager,
        appWidgetId: Int,
    ) {
        val views = RemoteViews(context.packageName, R.layout.widget_qcall_2)
        val sp: SharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)
        val dark: Boolean = sp.getBoolean("dark", false) //FALSE - light mode
        val background: Int
        if (dark) background =
            R.drawable.widget_background_dark
        else background =
            R.drawable.widget_background_light
        views.setInt(R.id.linearWidget_2, "setBackgroundResource", background)

        // The service intent tells the host which RemoteViewsService supplies the rows of
        // widget_list.
        val adapter = Intent(context, MyWidgetRemoteViewsService::class.java)
        views.setRemoteAdapter(R.id.widget_list, adapter)
        val intent = Intent(context, QCallWidgetProvider2::class.java)
        intent.action = TOUCH_ACTION
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // PendingIntent matching ignores extras, so putting the intent's own URI in its data makes
        // the template distinct per widget id.
        intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
        // FLAG_MUTABLE is needed so the host can merge each row's fill-in extras into the template
        // before sending it.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        views.setPendingIntentTemplate(R.id.widget_list, pendingIntent)
        mgr.updateAppWidget(appWidgetId, views)
    }
    /**
     * Same vibration check as the three-slot provider: it vibrates unless "vibrate" is false.
     */
    private fun vibrate(context: Context, duration: Int) {
        if (context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE).getBoolean("vibrate", true)) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(duration.toLong())
        }
    }

    companion object {
        const val TOUCH_ACTION = "com.software.backcasey.simplephonebook.appWidget.TOUCH_ACTION"
        const val FULL_ITEM = "com.software.backcasey.simplephonebook.appWidget.EXTRA_ITEM"
    }
}
