/*
 * Drives the contacts tab of MainActivity from a launcher start through NoticeActivity. The tests
 * check the ordered rows and headers, the index bar, what a tap opens under different settings, a
 * swipe refresh that runs off the UI thread, night mode, and the settings menu. Rows are compared
 * as the tab-separated strings in listItems, which is what ItemClickListener reads.
 */
package com.software.backcasey.simplephonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest extends AppTest {
    private MainActivity start() {
        // A launcher intent on NoticeActivity leads to MainActivity being started; started()
        // checks that and builds it.
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        return started(notice, MainActivity.class);
    }

    private PhoneDialogFragment dialog(MainActivity main) {
        ShadowLooper.idleMainLooper();
        return (PhoneDialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
    }

    @Test
    public void launcherOpensContactsWithNumbersInReadingOrderUnderHeaders() {
        MainActivity main = start();
        // Latin initials sort before kana here. Bob Smith has no reading, so his row's first field
        // is the text "null" and his header comes from his name.
        assertEquals(Arrays.asList("A\tHEADER", "alice brown\tAlice Brown", "B\tHEADER", "null\tBob Smith",
                "あ\tHEADER", "あおき はなこ\t青木 花子", "や\tHEADER", "やまだ たろう\t山田 太郎"), main.listItems);
        ListView list = main.findViewById(R.id.contactListView);
        View bob = list.getAdapter().getView(3, null, list);
        assertEquals("", ((TextView) bob.findViewById(R.id.text1)).getText().toString());
        assertEquals("Bob Smith", ((TextView) bob.findViewById(R.id.text2)).getText().toString());
        assertEquals(18f, ((TextView) bob.findViewById(R.id.text2)).getTextSize(), 0.1f);
    }

    @Test
    public void indexEntryScrollsToItsHeader() {
        MainActivity main = start();
        LinearLayout index = main.findViewById(R.id.gyo_layout);
        // Four headers give four index entries. Entry 3 is "や", whose header sits at position 6,
        // so clicking it selects row 6.
        assertEquals(4, index.getChildCount());
        assertEquals("あ", ((TextView) index.getChildAt(2)).getText().toString());
        index.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(6, ((ListView) main.findViewById(R.id.contactListView)).getSelectedItemPosition());
    }

    @Test
    public void tappingContactVibratesAndOpensItsNumbers() {
        MainActivity main = start();
        shadowOf((ListView) main.findViewById(R.id.contactListView)).performItemClick(1);
        PhoneDialogFragment dialog = dialog(main);
        // Row 1 is "alice brown\tAlice Brown". The dialog gets her name, both her numbers with
        // labels, and contact id "1".
        assertEquals("Alice Brown", dialog.requireArguments().getString("name"));
        assertEquals(Arrays.asList("090-1111-2222\tMobile", "03-3333-4444\tHome"), dialog.requireArguments().getStringArrayList("numbers"));
        assertEquals("1", dialog.requireArguments().getString("id"));
        assertEquals(View.VISIBLE, dialog.requireDialog().findViewById(R.id.image_more).getVisibility());
        // 30 ms is the vibration from a tap, with the vibrate setting left at its default.
        assertEquals(30, vibrated());
    }

    @Test
    public void noEditHidesTheMenuAndHeaderOpensNothing() {
        prefs.edit().putBoolean("no_edit", true).putBoolean("vibrate", false).apply();
        MainActivity main = start();
        ListView list = main.findViewById(R.id.contactListView);
        // Position 0 is a header row and opens no dialog; position 7 is 山田 太郎.
        shadowOf(list).performItemClick(0);
        assertNull(dialog(main));
        shadowOf(list).performItemClick(7);
        PhoneDialogFragment dialog = dialog(main);
        assertEquals(View.GONE, dialog.requireDialog().findViewById(R.id.image_more).getVisibility());
        assertEquals(View.GONE, dialog.requireDialog().findViewById(R.id.morelabel).getVisibility());
        // With vibrate false, vibrate() never calls the service, so the recorded time stays 0.
        assertEquals(0, vibrated());
    }

    @Test
    public void threeFieldRowDialsItsFirstField() {
        MainActivity main = start();
        // Overwrites a row to check that, with three fields, the first field is dialled as the
        // only number and the rest becomes the name.
        main.listItems.set(1, "0120-1\tShop\tMain");
        shadowOf((ListView) main.findViewById(R.id.contactListView)).performItemClick(1);
        assertEquals(Arrays.asList("0120-1"), dialog(main).requireArguments().getStringArrayList("numbers"));
        assertEquals("Shop\tMain", dialog(main).requireArguments().getString("name"));
    }

    @Test
    public void swipeReloadsOffTheUiThreadAndShowsContactsAgain() throws InterruptedException {
        MainActivity main = start();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_calllog);
        assertEquals(1, main.selectedTab);
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh);
        ListView list = main.findViewById(R.id.contactListView);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        ShadowLooper.idleMainLooper();
        // The reload runs on another thread, so the test polls up to 500 times, 10 ms apart, for
        // about 5 seconds. It runs the main looper each time so the result can be posted back, and
        // the list is enabled only once finishRefresh has run.
        for (int i = 0; i < 500 && !list.isEnabled(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(list.isEnabled());
        // A swipe refresh returns to the contacts tab even when it starts from the call log.
        assertEquals(0, main.selectedTab);
        assertEquals("A\tHEADER", main.listItems.get(0));
        assertTrue(main.bottomNavigation.getMenu().getItem(0).isChecked());
        assertTrue(list.getAdapter() instanceof ContactListAdapter);
    }

    @Test
    public void darkSettingTurnsOnNightMode() {
        prefs.edit().putBoolean("dark", true).apply();
        MainActivity main = start();
        assertTrue(MainActivity.nightMode);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Checks the resource configuration as well as the static flag, so the activity is shown
        // to be in night mode.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void settingMenuOpensSettings() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.setting);
        started(main, SettingsActivity.class);
    }
}
