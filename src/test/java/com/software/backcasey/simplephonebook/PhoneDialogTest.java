/*
 * Robolectric tests for the number dialog that MainActivity shows, reached either by tapping a
 * contact row or by a dial request passed through NoticeActivity. Both paths end in shown(), which
 * idles the looper and takes the dialog from the fragment tagged fragment_dialog. The main field
 * holds the MainActivity of the current path, and call() and menu() read the activities it starts.
 * The prefix settings are written to the shared preferences before the dialog opens.
 */
package com.software.backcasey.simplephonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhoneDialogTest extends AppTest {
    /**
     * Set by tapContact() or dial(), so call() and menu() need one of them first.
     */
    private MainActivity main;

    private AlertDialog tapContact(int position) {
        main = main(new Intent(app, MainActivity.class));
        // Position 1 of the contact list is the contact with two numbers that these tests expect.
        shadowOf((ListView) main.findViewById(R.id.contactListView)).performItemClick(position);
        return shown();
    }

    /** A dial request as the launcher receives it. */
    private AlertDialog dial(String number) {
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))).setup().get();
        // The launcher hands the dial request on to MainActivity, which opens the dialog for that
        // number.
        main = started(notice, MainActivity.class);
        return shown();
    }

    private AlertDialog shown() {
        ShadowLooper.idleMainLooper();
        // requireDialog() throws if the fragment has no dialog, and the cast fails if the tag
        // holds another fragment type.
        return (AlertDialog) ((PhoneDialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_dialog")).requireDialog();
    }

    private String call(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The scheme-specific part drops tel:, leaving just the dialled string, prefix included.
        return call.getData().getSchemeSpecificPart();
    }

    private Intent menu(AlertDialog dialog, int item) {
        dialog.findViewById(R.id.image_more).performClick();
        ShadowLooper.idleMainLooper();
        // The popup's content view is a wrapper, so list() searches it for the ListView whose row
        // is clicked. Items 0 to 3 are add contact, shortcut, send message and remove prefix, as
        // the tests below use them.
        shadowOf(list(shadowOf(app).getLatestPopupWindow().getContentView())).performItemClick(item);
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }

    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        // Depth-first search: a leaf view makes the loop run zero times, and the first ListView
        // found is returned, else null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private void prefix(String prefix) {
        prefs.edit().putBoolean("prefix_switch", true).putString("prefix_text", prefix).apply();
    }

    @Test
    public void dialogShowsNameAndNumbersAndCallsTheSelectedOneWithThePrefix() {
        prefix("0036");
        MyApp.mVisiblePos1 = 3;
        AlertDialog dialog = tapContact(1);
        assertEquals("Alice Brown", ((TextView) dialog.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.prefixPlus).getVisibility());
        assertEquals(2, dialog.getListView().getCount());
        // Selecting row 1 keeps the dialog open and picks the contact's second number.
        shadowOf(dialog.getListView()).performItemClick(1);
        assertTrue(dialog.isShowing());
        Button call = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(30f, call.getTextSize(), 0.1f);
        assertEquals(ContextCompat.getColor(app, R.color.onSurface), call.getCurrentTextColor());
        assertEquals(20f, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getTextSize(), 0.1f);
        // Prefix and number are joined with a hyphen, for example 0036 and 03-3333-4444 give
        // 0036-03-3333-4444, and the call resets mVisiblePos1 from 3 to 0.
        assertEquals("0036-03-3333-4444", call(dialog));
        assertEquals(0, MyApp.mVisiblePos1);
    }

    @Test
    public void shortNumbersAndHashCodesAreDialledWithoutThePrefix() {
        prefix("0036");
        // 117 and #31# are dialled as typed even with the prefix on, while 0120-000-111 gets it.
        assertEquals("117", call(dial("117")));
        assertEquals("#31#", call(dial("#31#")));
        assertEquals("0036-0120-000-111", call(dial("0120-000-111")));
    }

    @Test
    public void withThePrefixOffTheNumberIsDialledAsItIs() {
        AlertDialog dialog = dial("0120-000-111");
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.prefixPlus).getVisibility());
        assertEquals("0120-000-111", call(dialog));
    }

    @Test
    public void cancelCloses() {
        AlertDialog dialog = dial("117");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void removePrefixDropsItForThisDialog() {
        prefix("0036");
        AlertDialog dialog = dial("0120-000-111");
        menu(dialog, 3);
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.prefixPlus).getVisibility());
        assertEquals("0120-000-111", call(dialog));
    }

    @Test
    public void addContactFillsAFormOrOpensTheContact() {
        // A number with no contact gives an insert form with the number filled in, while a contact
        // row gives a view of contact 1.
        Intent insert = menu(dial("0120-000-111"), 0);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("0120-000-111", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        Intent view = menu(tapContact(1), 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1"), view.getData());
    }

    @Test
    public void shortcutCallsThePrefixedNumberUnderNameAndLabel() {
        prefix("0036");
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        menu(tapContact(1), 1);
        // The short label is name and number label run together with no separator, and the
        // shortcut calls the first number with the prefix.
        assertEquals("Alice BrownMobile", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
        assertEquals("tel:0036-090-1111-2222", shortcuts.getPinnedShortcuts().get(0).getIntent().getData().toString());
    }

    @Test
    public void sendMessageWritesToTheNumber() {
        Intent sms = menu(dial("0120-000-111"), 2);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0120-000-111", sms.getData().toString());
    }
}
