/*
 * Turns missed-call broadcasts into one notification. A count of zero cancels that notification,
 * empties the per-caller tallies and writes -1 to the stored count. Otherwise it resolves the
 * caller to a contact name or a formatted number and adds one to that caller's tally in a static
 * map. It then stores the system total, posts a notification listing every caller with their
 * tally, and finally sends an RCV2ACT broadcast.
 */
package com.software.backcasey.simplephonebook;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.Locale;

public class MissedCallReceiver extends BroadcastReceiver {
    /**
     * Region used to format numbers with no country prefix. It is read when the receiver instance
     * is created.
     */
    public final String countryCode = Locale.getDefault().getCountry();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action is also accepted, so an intent without an action takes the same path.
        if (action == null || action.equals(TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION)) {
            // Defaults to 0 when the extra is absent, which sends the intent into the clearing
            // branch.
            int callNum = intent.getIntExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 0);
            String number = intent.getStringExtra(TelecomManager.EXTRA_NOTIFICATION_PHONE_NUMBER);
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            if (callNum == 0) {
                //clear notification
                notificationManagerCompat.cancel(null, 1);
                callerCounts.clear();
                SharedPreferences settings = context.getSharedPreferences("PHONE_STATE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Stores -1, not the 0 that was received.
                editor.putInt("CALL_COUNT", -1);
                editor.apply();
                return;
            }
            String name = null;
            // With no number there is no contact lookup, and the caller is labelled with the
            // private_number string.
            if (number == null) {
                name = context.getString(R.string.private_number);
            } else {
                // PhoneLookup matches the number against contacts; the first row's DISPLAY_NAME is
                // used, and no row leaves name null.
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) name = cursor.getString(0);
                    cursor.close();
                }
            }

            if (name == null) {
                if (number == null) {
                    name = "";
                } else {
                    // Keeps only the network portion, so "+1 555-123-4567,123" becomes
                    // "+15551234567" before formatting.
                    String carrierLessPhone = PhoneNumberUtils.extractNetworkPortion(number);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        name = PhoneNumberUtils.formatNumber(carrierLessPhone, countryCode);
                    } else {
                        name = PhoneNumberUtils.formatNumber(carrierLessPhone);
                    }
                }
            }

            // Tally keyed by display string: a first call from a caller stores 1 and a second call
            // stores 2. The same caller shown under two different strings is counted twice.
            int count = 0;
            if (callerCounts.get(name) != null) {
                count = callerCounts.get(name);
            }
            count++;
            callerCounts.put(name, count);

            SharedPreferences settings = context.getSharedPreferences("PHONE_STATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Stores the system's total, not the sum of the tallies.
            editor.putInt("CALL_COUNT", callNum);
            editor.apply();

            StringBuilder message = new StringBuilder();
            // HashMap order is unspecified, so the lines can appear in any order. Each line reads
            // " <name> <tally><counts>".
            for (String key : callerCounts.keySet()) {
                message.append(" ").append(key).append(" ").append(callerCounts.get(key)).append(context.getString(R.string.counts));
                message.append("\n");
            }

            // A tap opens MainActivity with action SHOW_CALLLOG in a fresh task, because
            // CLEAR_TASK removes the existing one.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setAction("SHOW_CALLLOG");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, notificationIntent, 0);

            // The channel id equals the package name, matching the channel NoticeActivity creates.
            String channelId = context.getPackageName();
            /**
             * channel id
             */
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
            notificationBuilder.setSmallIcon(R.drawable.ic_phone_missed_white_24dp);
            notificationBuilder.setContentTitle(context.getString(R.string.missed_call));
            // The collapsed text shows the system total, while the expanded big text shows the
            // per-caller list.
            notificationBuilder.setContentText(callNum+ " " +context.getString(R.string.counts));
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationCompat.BigTextStyle bigTextStyle =
                    new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            notificationBuilder.setStyle(bigTextStyle);

            /**
             * no default sound, vibration or lights; dismiss on tap
             */
            notificationBuilder.setDefaults(0);
            notificationBuilder.setAutoCancel(true);

            Notification notification = notificationBuilder.build();
            /**
             * show the notification
             */
            notificationManagerCompat.notify(null, 1, notification);
            // Sent only after the notification has been posted.
            Intent intent2 = new Intent();
            intent2.setAction("RCV2ACT");
            context.sendBroadcast(intent2);
        }
    }

    /**
     * Static, so tallies accumulate across broadcasts for as long as the process lives and are
     * emptied only by the zero-count branch.
     */
    public static HashMap<String, Integer> callerCounts = new HashMap<String, Integer>();
}
