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
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import b.b.k.v;
import b.h.d.f_2;
import b.h.d.g;
import b.h.d.h;
import b.h.d.i;
import b.h.d.j;
import b.h.d.k;

import java.util.HashMap;
import java.util.Locale;

public class MissedCallReceiver extends BroadcastReceiver {
    public final String countryCode = Locale.getDefault().getCountry();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast with no action is treated like the system's missed-call broadcast.
        if (action == null || action.equals(TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION)) {
            int callNum = intent.getIntExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 0);
            String number = intent.getStringExtra(TelecomManager.EXTRA_NOTIFICATION_PHONE_NUMBER);
            k notificationManagerCompat = new k(context);
            // A count of 0 means the missed calls were seen. Remove notification 1, forget
            // per-caller counts and store -1 as CALL_COUNT.
            if (callNum == 0) {
                //clear notification
                notificationManagerCompat.b_4.cancel(null, 1);
                if (Build.VERSION.SDK_INT <= 19) {
                    notificationManagerCompat.a(new k.a_2(notificationManagerCompat.a_5.getPackageName(), 1, null));
                }
                callerCounts.clear();
                SharedPreferences settings = context.getSharedPreferences("PHONE_STATE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("CALL_COUNT", -1);
                editor.apply();
                return;
            }
            String name = null;
            // A null number is shown as the private-number label. Otherwise the first matching
            // contact's display name is used.
            if (number == null) {
                name = context.getString(R.string.private_number);
            } else {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) name = cursor.getString(0);
                    cursor.close();
                }
            }

            // With no contact match, show the number without its post-dial part, formatted for the
            // device locale's country on API 21+.
            if (name == null) {
                if (number == null) {
                    name = "";
                } else {
                    String carrierLessPhone = PhoneNumberUtils.extractNetworkPortion(number);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        name = PhoneNumberUtils.formatNumber(carrierLessPhone, countryCode);
                    } else {
                        name = PhoneNumberUtils.formatNumber(carrierLessPhone);
                    }
                }
            }

            // Per-caller counts are kept only in this static map, so they are lost when the
            // process dies. callNum comes from the system each time. The two can therefore
            // disagree.
            int count = 0;
            if (callerCounts.get(name) != null) {
                count = callerCounts.get(name);
            }
            count++;
            callerCounts.put(name, count);

            SharedPreferences settings = context.getSharedPreferences("PHONE_STATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Stores the system's total, not the sum of the per-caller counts.
            editor.putInt("CALL_COUNT", callNum);
            editor.apply();

            StringBuilder message = new StringBuilder();
            // HashMap order is unspecified, so callers can appear in any order. Each line reads "
            // <name> <count><counts text>". For example, a caller missed twice gives " name 2"
            // followed by the counts text.
            for (String key : callerCounts.keySet()) {
                message.append(" ").append(key).append(" ").append(callerCounts.get(key)).append(context.getString(R.string.counts));
                message.append("\n");
            }

            Intent notifationIntent = new Intent(context, MainActivity.class);
            notifationIntent.setAction("SHOW_CALLLOG");
            // FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK. The pair
            // opens MainActivity as the only activity in a fresh task.
            notifationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 and flags 0, so a matching earlier PendingIntent is reused.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, notifationIntent, 0);

            // Must match the channel id created in NoticeActivity. On API 26+ a notification on a
            // missing channel is not shown.
            String channelId = context.getPackageName();
            /**
             * channel id
             */
            g notificationBuilder = new g(context, channelId);
            notificationBuilder.P.icon = R.drawable.ic_phone_missed_white_24dp;
            notificationBuilder.e = (g.a(context.getString(R.string.missed_call)));
            // The title line uses the system's total count, while the expanded text lists
            // per-caller counts.
            notificationBuilder.f = (g.a(callNum+ " " +context.getString(R.string.counts)));
            notificationBuilder.m = 0;
            notificationBuilder.g = (pendingIntent);

            f_2 bigTextStyle =
                    new f_2();
            bigTextStyle.e = (g.a(message));
            notificationBuilder.a(bigTextStyle);

            Notification incomingCallNotification = notificationBuilder.P;
            /**
             * no default sound, vibration or lights; dismiss on tap
             */
            incomingCallNotification.defaults = 0;
            incomingCallNotification.flags |= 16;

            // build the platform notification for the running API level
            i compatBuilder = new i(notificationBuilder);
            h style = compatBuilder.b_4.p;
            // Building a Notification.BigTextStyle on the platform builder attaches it to that
            // builder. It must therefore happen before any build() below.
            if (style != null) {
                f_2 textStyle = (f_2) style;
                if (Build.VERSION.SDK_INT >= 16) {
                    Notification.BigTextStyle platformStyle = new Notification.BigTextStyle(compatBuilder.a)
                            .setBigContentTitle(textStyle.b)
                            .bigText(textStyle.e);
                    if (textStyle.d) {
                        platformStyle.setSummaryText(textStyle.c);
                    }
                }
            }
            int sdk = Build.VERSION.SDK_INT;
            Notification notification;
            // Each branch builds with the calls that exist at that API level. Compat extras are
            // set before build() on 19 to 25 and merged afterwards on 16 to 18.
            if (sdk >= 26) {
                notification = compatBuilder.a.build();
            } else if (sdk >= 24) {
                notification = compatBuilder.a.build();
                if (compatBuilder.g != 0) {
                    if (notification.getGroup() != null && (notification.flags & 0x200) != 0 && compatBuilder.g == 2) {
                        compatBuilder.a(notification);
                    }
                    if (notification.getGroup() != null && (notification.flags & 0x200) == 0 && compatBuilder.g == 1) {
                        compatBuilder.a(notification);
                    }
                }
            } else if (sdk >= 21) {
                compatBuilder.a.setExtras(compatBuilder.f);
                notification = compatBuilder.a.build();
                RemoteViews contentView = compatBuilder.c_4;
                if (contentView != null) {
                    notification.contentView = contentView;
                }
                RemoteViews bigContentView = compatBuilder.d;
                if (bigContentView != null) {
                    notification.bigContentView = bigContentView;
                }
                RemoteViews headsUpView = compatBuilder.h;
                if (headsUpView != null) {
                    notification.headsUpContentView = headsUpView;
                }
                if (compatBuilder.g != 0) {
                    if (notification.getGroup() != null && (notification.flags & 0x200) != 0 && compatBuilder.g == 2) {
                        compatBuilder.a(notification);
                    }
                    if (notification.getGroup() != null && (notification.flags & 0x200) == 0 && compatBuilder.g == 1) {
                        compatBuilder.a(notification);
                    }
                }
            } else if (sdk >= 20) {
                compatBuilder.a.setExtras(compatBuilder.f);
                notification = compatBuilder.a.build();
                RemoteViews contentView = compatBuilder.c_4;
                if (contentView != null) {
                    notification.contentView = contentView;
                }
                RemoteViews bigContentView = compatBuilder.d;
                if (bigContentView != null) {
                    notification.bigContentView = bigContentView;
                }
                if (compatBuilder.g != 0) {
                    if (notification.getGroup() != null && (notification.flags & 0x200) != 0 && compatBuilder.g == 2) {
                        compatBuilder.a(notification);
                    }
                    if (notification.getGroup() != null && (notification.flags & 0x200) == 0 && compatBuilder.g == 1) {
                        compatBuilder.a(notification);
                    }
                }
            } else if (sdk >= 19) {
                // Per-action extras go into the notification extras, because API 19 has no
                // per-action extras.
                SparseArray<Bundle> actionExtras = j.a(compatBuilder.e);
                if (actionExtras != null) {
                    compatBuilder.f.putSparseParcelableArray("android.support.actionExtras", actionExtras);
                }
                compatBuilder.a.setExtras(compatBuilder.f);
                notification = compatBuilder.a.build();
                RemoteViews contentView = compatBuilder.c_4;
                if (contentView != null) {
                    notification.contentView = contentView;
                }
                RemoteViews bigContentView = compatBuilder.d;
                if (bigContentView != null) {
                    notification.bigContentView = bigContentView;
                }
            } else if (sdk >= 16) {
                notification = compatBuilder.a.build();
                // Compat extras are added only where the built notification has no value for that
                // key. A key present in both keeps the platform value.
                Bundle extras = v.a(notification);
                Bundle extrasCopy = new Bundle(compatBuilder.f);
                for (String key : compatBuilder.f.keySet()) {
                    if (extras.containsKey(key)) {
                        extrasCopy.remove(key);
                    }
                }
                extras.putAll(extrasCopy);
                SparseArray<Bundle> actionExtras = j.a(compatBuilder.e);
                if (actionExtras != null) {
                    v.a(notification).putSparseParcelableArray("android.support.actionExtras", actionExtras);
                }
                RemoteViews contentView = compatBuilder.c_4;
                if (contentView != null) {
                    notification.contentView = contentView;
                }
                RemoteViews bigContentView = compatBuilder.d;
                if (bigContentView != null) {
                    notification.bigContentView = bigContentView;
                }
            } else {
                notification = compatBuilder.a.getNotification();
            }
            // A custom content view replaces whatever view the build produced.
            RemoteViews customContentView = compatBuilder.b_4.G;
            if (customContentView != null) {
                notification.contentView = customContentView;
            }
            if (Build.VERSION.SDK_INT >= 21 && style != null) {
                compatBuilder.b_4.p.a();
            }
            if (Build.VERSION.SDK_INT >= 16 && style != null) {
                v.a(notification);
            }
            /**
             * show the notification
             */
            Bundle notificationExtras = v.a(notification);
            if (notificationExtras != null && notificationExtras.getBoolean("android.support.useSideChannel")) {
                notificationManagerCompat.a(new k.b_2(notificationManagerCompat.a_5.getPackageName(), 1, null, notification));
                notificationManagerCompat.b_4.cancel(null, 1);
            } else {
                notificationManagerCompat.b_4.notify(null, 1, notification);
            }
            // Implicit broadcast with no target, so any registered receiver for RCV2ACT gets it,
            // after the notification is posted.
            Intent intent2 = new Intent();
            intent2.setAction("RCV2ACT");
            context.sendBroadcast(intent2);
        }
    }

    public static HashMap<String, Integer> callerCounts = new HashMap<String, Integer>();
}
