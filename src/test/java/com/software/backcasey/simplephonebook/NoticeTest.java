/*
 * Robolectric tests for the launcher activity's role and permission requests and for the
 * missed-call notification. Each test starts with every listed permission denied and the static
 * caller counts cleared. notice() and askRole() drive the first-start path: the activity is set
 * up, its button is clicked, and the next activity-for-result must be the role request. missed()
 * sends the missed-call broadcast straight to the receiver and reads back notification 1.
 */
package com.software.backcasey.simplephonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends AppTest {
    /**
     * The setup denies all of these, and tests that need the granted path grant the same array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};

    @Before
    public void firstStart() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        // callerCounts is static, so it would carry counts from an earlier test in the same JVM
        // without this clear.
        MissedCallReceiver.callerCounts.clear();
    }

    private ShadowActivity.IntentForResult askRole(NoticeActivity notice) {
        notice.findViewById(R.id.button).performClick();
        // The click starts the role request for a result, and it must carry code 1001 and the role
        // request action, or the calling test fails here.
        ShadowActivity.IntentForResult request = shadowOf(notice).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.getAction());
        return request;
    }

    private NoticeActivity notice() {
        return Robolectric.buildActivity(NoticeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void firstStartMakesTheChannelAsksForTheRoleAndGoesOnWhenGranted() {
        NoticeActivity notice = notice();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(app.getPackageName()));
        ShadowActivity.IntentForResult request = askRole(notice);
        // Granting before the role result arrives makes the activity go on to MainActivity instead
        // of asking for permissions.
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(notice).receiveResult(request.intent, Activity.RESULT_OK, null);
        started(notice, MainActivity.class);
    }

    @Test
    public void missingPermissionsAreAskedForAndADenialCloses() {
        NoticeActivity notice = notice();
        // With permissions still denied, a granted role leads to a request with code 1000 whose
        // first entry is READ_CONTACTS.
        shadowOf(notice).receiveResult(askRole(notice).intent, Activity.RESULT_OK, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(notice).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // One denied result is enough to show the need_permission toast and finish the activity.
        notice.onRequestPermissionsResult(1000, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(notice.isFinishing());
    }

    private Notification missed(int count, String number) {
        app.sendBroadcast(new Intent(TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION).setClass(app, MissedCallReceiver.class)
                .putExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, count).putExtra(TelecomManager.EXTRA_NOTIFICATION_PHONE_NUMBER, number));
        // Robolectric delivers the broadcast on the main looper, so it is idled before the
        // notification is read.
        ShadowLooper.idleMainLooper();
        // Null tag and id 1; this is null when no such notification is posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(null, 1);
    }

    @Test
    public void missedCallNotificationCountsCallersAndOpensTheCallLog() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The same number sent once without hyphens and once with them ends up as a single caller
        // line with 2counts, while the summary text takes the count extra of the latest broadcast,
        // here 2.
        missed(1, "09011112222");
        Notification notification = missed(2, "090-1111-2222");
        assertEquals(app.getPackageName(), notification.getChannelId());
        assertEquals("Missed call", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("2 counts", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(" Alice Brown 2counts\n", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("SHOW_CALLLOG", open.getAction());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("RCV2ACT", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void unknownAndPrivateCallersAndAZeroCount() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        missed(1, "0312345678");
        // A number with no contact and then a null number give two lines: the number as
        // PhoneNumberUtils formats it for the default locale's country, and Private number, each
        // with 1counts.
        String text = missed(2, null).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        assertTrue(text, text.contains(" " + PhoneNumberUtils.formatNumber("0312345678", Locale.getDefault().getCountry()) + " 1counts\n"));
        assertTrue(text, text.contains(" Private number 1counts\n"));
        // A zero count removes notification 1, empties callerCounts and leaves CALL_COUNT at -1 in
        // PHONE_STATE.
        assertNull(missed(0, null));
        assertTrue(MissedCallReceiver.callerCounts.isEmpty());
        assertEquals(-1, app.getSharedPreferences("PHONE_STATE", 0).getInt("CALL_COUNT", 0));
    }

    @Test
    public void withThePermissionsTheLauncherPassesTheDialRequestOn() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:117"))).setup().get();
        // With every permission granted, no button is shown and the dial action and tel data reach
        // MainActivity unchanged.
        assertNull(notice.findViewById(R.id.button));
        Intent main = shadowOf(notice).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, main.getAction());
        assertEquals("tel:117", main.getDataString());
    }
}
