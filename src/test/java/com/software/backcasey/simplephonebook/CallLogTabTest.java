/*
 * Drives the call-log tab of MainActivity against the sample call log and contacts that AppTest
 * installs. The tests check row order and text, what a tap opens, the delete dialog, and the
 * missed-call path. Each test starts a fresh activity and switches tabs through the bottom
 * navigation, as a user would.
 */
package com.software.backcasey.simplephonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallLogTabTest extends AppTest {
    /**
     * Selecting the item runs the navigation listener, which sets selectedTab to 1 and redraws the
     * list.
     */
    private MainActivity callLog() {
        MainActivity main = main(new Intent(app, MainActivity.class));
        main.bottomNavigation.setSelectedItemId(R.id.navigation_calllog);
        return main;
    }

    private String row(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.contactListView);
        // Builds a fresh view for the position from the adapter and reads its name text, which
        // joins the caller and the call type.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
    }

    private AlertDialog deleteDialog(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.clear_calllog);
        ShadowLooper.idleMainLooper();
        // The dialog fragment shows asynchronously, so the looper runs first. requireDialog then
        // gives the AlertDialog whose list holds the type rows.
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("delete_dialog")).requireDialog();
    }

    @Test
    public void callLogTabListsCallsNewestFirst() {
        MainActivity main = callLog();
        assertEquals(1, main.selectedTab);
        assertEquals(Arrays.asList("050-2222-3333\t050-2222-3333", "117\t117", "Private number",
                "0120-000-111\t0120-000-111", "09011112222\tAlice Brown"), main.listItems);
        // The row texts come from CallLogListAdapter. A call with no name shows as Unknown, and
        // the newest call has type 9, which has no del_option entry.
        assertEquals("Unknown (9)", row(main, 0));
        assertEquals("Unknown Rejected", row(main, 1));
        assertEquals("Alice Brown Incoming", row(main, 4));
    }

    @Test
    public void tapOpensTheContactsNumbersOrTheNumberAlone() {
        MainActivity main = callLog();
        ListView list = main.findViewById(R.id.contactListView);
        // Position 4 is Alice Brown's call, so the dialog lists both numbers of her contact.
        // Position 1 is 117, which belongs to no contact, so only that number is listed and no id
        // is passed.
        shadowOf(list).performItemClick(4);
        ShadowLooper.idleMainLooper();
        PhoneDialogFragment dialog = (PhoneDialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        assertEquals(Arrays.asList("090-1111-2222\tMobile", "03-3333-4444\tHome"), dialog.requireArguments().getStringArrayList("numbers"));
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        shadowOf(list).performItemClick(1);
        ShadowLooper.idleMainLooper();
        dialog = (PhoneDialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        assertEquals(Arrays.asList("117"), dialog.requireArguments().getStringArrayList("numbers"));
        assertNull(dialog.requireArguments().getString("id"));
    }

    @Test
    public void privateNumberRowOpensNothing() {
        MainActivity main = callLog();
        shadowOf((ListView) main.findViewById(R.id.contactListView)).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_dialog"));
        // Position 2 is the one-field private row. Tapping it opens nothing but still vibrates for
        // 30 ms.
        assertEquals(30, vibrated());
    }

    @Test
    public void deleteRemovesTheCheckedTypesOnly() {
        MainActivity main = callLog();
        AlertDialog dialog = deleteDialog(main);
        // The dialog has seven type rows. Checking rows 2 and 4 deletes types 3 and 5, which
        // removes the 117 call and the private call.
        assertEquals(7, dialog.getListView().getCount());
        shadowOf(dialog.getListView()).performItemClick(2);
        shadowOf(dialog.getListView()).performItemClick(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("050-2222-3333\t050-2222-3333", "0120-000-111\t0120-000-111", "09011112222\tAlice Brown"), main.listItems);
    }

    @Test
    public void deleteWithNothingCheckedOrCancelDeletesNothing() {
        MainActivity main = callLog();
        // Confirming with nothing checked hits the early return. Checking a row and then pressing
        // cancel deletes nothing either, so all 5 rows remain.
        deleteDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog dialog = deleteDialog(main);
        shadowOf(dialog.getListView()).performItemClick(0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(5, main.listItems.size());
    }

    @Test
    public void missedCallNotificationOpensCallLogAndBroadcastReloadsIt() {
        MainActivity main = main(new Intent("SHOW_CALLLOG").setClass(app, MainActivity.class));
        assertEquals(1, main.selectedTab);
        assertTrue(main.bottomNavigation.getMenu().getItem(1).isChecked());
        // Deleting call 5, the newest, and then sending RCV2ACT must reload the list, which puts
        // 117 at the top.
        app.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ?", new String[]{"5"});
        app.sendBroadcast(new Intent("RCV2ACT"));
        ShadowLooper.idleMainLooper();
        assertEquals("117\t117", main.listItems.get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.contactListView).getVisibility());
    }
}
