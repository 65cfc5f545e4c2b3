/*
 * Shows two lists in one ListView: contacts that have a phone number, grouped under initial
 * headers, and the call log, newest first. Loading and showing are separate steps. reloadData
 * queries the providers into contactRows, callLogRows and callLogItems. finishRefresh then points
 * listItems at the selected tab's rows, sets the adapter and rebuilds the index bar from the
 * header rows, so reloadData must run first for the screen to show fresh data. The call-log
 * broadcast, a tab change and a confirmed delete all end in finishRefresh. Preferences sit in a
 * static field that getPrefix and vibrate read, so onCreate must have run before those are called.
 */
package com.software.backcasey.simplephonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.software.backcasey.simplephonebook.call.CallTypeStringKt;
import com.software.backcasey.simplephonebook.databinding.ActivityMainBinding;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.calllog.ui.CallLogDeleteDialog;
import app.calllog.ui.CollatorComparator;
import app.calllog.ui.ItemClickListener;
import app.calllog.ui.RefreshListener;
import app.calllog.ui.ScrollToClickListener;

/**
 * The phonebook: tab 0 lists the contacts that have a number, tab 1 the call log. listItems holds
 * one tab-separated row for each row on screen, which ItemClickListener reads.
 */
public class MainActivity extends AppCompatActivity implements CallLogDeleteDialog.SimpleDialogListener {
    /**
     * Set in onCreate. It is static so getPrefix can be called without an activity, and it stays
     * null until the first onCreate.
     */
    public static SharedPreferences preferences;
    /**
     * Copies the "dark" setting each time applyNightMode runs.
     */
    public static boolean nightMode = false;

    /**
     * After finishRefresh this is the same list object as contactRows or callLogRows, not a copy,
     * so a change made to one shows in the other.
     */
    public ArrayList<String> listItems = new ArrayList<>();
    /**
     * 0 means the contacts tab and 1 the call log; showTab and finishRefresh branch on it.
     */
    public int selectedTab = 0;
    public BottomNavigationView bottomNavigation;

    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout indexBar;
    private ArrayList<String> contactRows = new ArrayList<>();
    private ArrayList<String> callLogRows = new ArrayList<>();
    /**
     * Runs parallel to callLogRows: entry i of each list describes the same call, so the adapter's
     * rows and listItems line up by position.
     */
    private ArrayList<CallLogListItem> callLogItems = new ArrayList<>();

    // MissedCallReceiver sends RCV2ACT after each missed call
    private final BroadcastReceiver callLogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads both lists, not only the call log, then redraws whichever tab is selected.
            reloadData(MainActivity.this);
            finishRefresh(MainActivity.this);
        }
    };

    /**
     * The dial prefix while the prefix switch is on, else "".
     */
    public static String getPrefix() {
        // When the switch is off, the stored text is ignored. A missing prefix_text gives "".
        return preferences.getBoolean("prefix_switch", false) ? preferences.getString("prefix_text", "") : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applyNightMode needs the preferences, and it runs before super.onCreate so that the
        // activity starts in the chosen mode.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        applyNightMode();
        super.onCreate(savedInstanceState);
        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bottomNavigation = binding.bottomNavigation;
        listView = findViewById(R.id.contactListView);
        refreshLayout = findViewById(R.id.refresh);
        indexBar = findViewById(R.id.gyo_layout);

        listView.setOnItemClickListener(new ItemClickListener(this));
        refreshLayout.setOnRefreshListener(new RefreshListener(this, listView));
        // Any item other than the call-log item selects tab 0.
        bottomNavigation.setOnItemSelectedListener(item -> {
            showTab(item.getItemId() == R.id.navigation_calllog ? 1 : 0);
            return true;
        });

        // the missed-call notification opens the call log
        if ("SHOW_CALLLOG".equals(getIntent().getAction())) {
            // Set before the first finishRefresh so the first screen shown is the call log. The
            // menu item is checked by hand to match, because selectedTab alone decides what
            // finishRefresh shows.
            selectedTab = 1;
            bottomNavigation.getMenu().getItem(1).setChecked(true);
        }
        reloadData(this);
        finishRefresh(this);

        // a dial request forwarded by NoticeActivity
        Uri data = getIntent().getData();
        // savedInstanceState is null only on first creation, so a recreated activity does not open
        // the dialog again. The scheme-specific part, such as "117" from tel:117, is passed both
        // as the name and as the only number.
        if (savedInstanceState == null && data != null && "tel".equals(data.getScheme())) {
            ArrayList<String> numbers = new ArrayList<>();
            numbers.add(data.getSchemeSpecificPart());
            PhoneDialogFragment.newInstance(data.getSchemeSpecificPart(), numbers, null, preferences.getBoolean("no_edit", false))
                    .show(getSupportFragmentManager(), "fragment_dialog");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks up a change to the dark setting made while this activity was stopped, for example
        // in the settings screen.
        applyNightMode();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered from onStart until onStop, so broadcasts arrive only while the activity is
        // started. RECEIVER_NOT_EXPORTED limits them to senders in this app.
        ContextCompat.registerReceiver(this, callLogReceiver, new IntentFilter("RCV2ACT"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(callLogReceiver);
        super.onStop();
    }

    private void applyNightMode() {
        nightMode = preferences.getBoolean("dark", false);
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.clear_calllog) {
            new CallLogDeleteDialog().show(getSupportFragmentManager(), "delete_dialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * type holds the checked rows of R.array.del_option, whose row i is call type i + 1.
     */
    @Override
    public void onDeleteConfirmed(DialogFragment dialog, ArrayList<Integer> type) {
        // With no rows checked, the method returns before touching the log or the view.
        if (type.isEmpty()) {
            return;
        }
        String[] types = new String[type.size()];
        for (int i = 0; i < types.length; i++) {
            // Converts row index to call type, so checked rows 2 and 4 become types "3" and "5".
            types[i] = String.valueOf(type.get(i) + 1);
        }
        // One "?" placeholder per type keeps the values out of the SQL text; two types give "type
        // IN (?,?)".
        getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                CallLog.Calls.TYPE + " IN (" + TextUtils.join(",", Collections.nCopies(types.length, "?")) + ")", types);
        reloadData(this);
        finishRefresh(this);
    }

    private void showTab(int tab) {
        // Saves the scroll position of the contacts list only when leaving tab 0; finishRefresh
        // restores it when tab 0 is shown again. Selecting the tab that is already shown just
        // redraws it.
        if (selectedTab == 0 && tab != 0) {
            MyApp.mVisiblePos1 = listView.getFirstVisiblePosition();
        }
        selectedTab = tab;
        finishRefresh(this);
    }

    /**
     * Only shows the refresh spinner; the caller must do the loading.
     */
    public static void startRefresh(MainActivity activity) {
        activity.refreshLayout.setRefreshing(true);
    }

    /**
     * Reads the contacts and the call log. It touches no view, so it may run off the UI thread.
     */
    public static void reloadData(MainActivity activity) {
        // contactRows is replaced by a new list, so listItems keeps showing the old list until
        // finishRefresh points it at the new one.
        activity.contactRows = activity.loadContacts();
        activity.loadCallLog();
    }

    /**
     * Shows the rows of the selected tab and the index bar of its headers.
     */
    public static void finishRefresh(MainActivity activity) {
        // Only the contacts tab restores a scroll position. On the call-log tab the adapter is
        // built from callLogItems, while listItems gets callLogRows for taps and the index bar.
        if (activity.selectedTab == 0) {
            activity.listItems = activity.contactRows;
            activity.listView.setAdapter(new ContactListAdapter(activity, activity.listItems));
            activity.listView.setSelection(MyApp.mVisiblePos1);
        } else {
            activity.listItems = activity.callLogRows;
            activity.listView.setAdapter(new CallLogListAdapter(activity, R.layout.calllog_item, activity.callLogItems));
        }
        // Rebuilds the index from scratch, adding one entry for each row whose second field is
        // HEADER.
        activity.indexBar.removeAllViews();
        for (int i = 0; i < activity.listItems.size(); i++) {
            String[] row = TextUtils.split(activity.listItems.get(i), "\t");
            if (row.length > 1 && row[1].equals("HEADER")) {
                TextView entry = new TextView(activity);
                entry.setText(row[0]);
                entry.setPadding(12, 8, 12, 8);
                // Each entry carries its header text and the header's position in listItems. With
                // the sample contacts, "B" gets {"B", "2"}.
                entry.setOnClickListener(new ScrollToClickListener(activity, activity.listView, new String[]{row[0], String.valueOf(i)}));
                activity.indexBar.addView(entry);
            }
        }
        // Turns the list on and the spinner off, which ends any refresh that was under way.
        activity.listView.setEnabled(true);
        activity.refreshLayout.setRefreshing(false);
    }

    /**
     * Rows "reading\tname" in the reading's order (the name's where there is no reading), with an
     * "X\tHEADER" row before each new initial.
     */
    private ArrayList<String> loadContacts() {
        ArrayList<String> keyed = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.PHONETIC_NAME, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String reading = cursor.getString(0);
                String name = cursor.getString(1);
                // Builds "sortKey\treading\tname". When there is no reading, the name becomes the
                // sort key and the middle field holds the text "null". For example, Bob Smith with
                // no reading gives "Bob Smith\tnull\tBob Smith".
                keyed.add((reading != null ? reading : name) + "\t" + reading + "\t" + name);
            }
            cursor.close();
        }
        // The list is sorted before the header pass, which relies on rows with the same initial
        // being next to each other.
        Collections.sort(keyed, new CollatorComparator(this, Collator.getInstance()));
        ArrayList<String> rows = new ArrayList<>();
        String initial = null;
        for (String key : keyed) {
            String[] fields = TextUtils.split(key, "\t");
            // The header is the first character of the sort key, upper-cased in the default
            // locale. "alice brown" gives "A" and "やまだ たろう" gives "や"; an empty key gives "#".
            String head = fields[0].isEmpty() ? "#" : fields[0].substring(0, 1).toUpperCase(Locale.getDefault());
            // A header is added only when the initial differs from the previous row's, so each
            // initial appears once as long as sorting has grouped equal initials together.
            if (!head.equals(initial)) {
                initial = head;
                rows.add(head + "\tHEADER");
            }
            // Drops the sort key, leaving reading then name, as in "null\tBob Smith".
            rows.add(fields[1] + "\t" + fields[2]);
        }
        return rows;
    }

    /**
     * Newest call first. Each call's row in callLogRows is "number\tname" (the number again when it
     * has no name); a private number gets a one-field row, which opens no dialog.
     */
    private void loadCallLog() {
        ArrayList<CallLogListItem> items = new ArrayList<>();
        ArrayList<String> rows = new ArrayList<>();
        // Row i of del_option names call type i + 1, the same mapping onDeleteConfirmed uses.
        String[] typeNames = getResources().getStringArray(R.array.del_option);
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls._ID},
                null, null, CallLog.Calls.DATE + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                int type = cursor.getInt(3);
                CallLogListItem item = new CallLogListItem();
                item.setAll(name, DateFormat.format("yyyy/MM/dd kk:mm", cursor.getLong(2)).toString(),
                        type >= 1 && type <= typeNames.length ? typeNames[type - 1] : "", type, number, cursor.getString(4));
                items.add(item);
                // A missing number gives the one-field private_number row. A missing name repeats
                // the number, as in "117\t117".
                rows.add(number == null ? getString(R.string.private_number) : number + "\t" + (name != null ? name : number));
            }
            cursor.close();
        }
        // Both lists are assigned together after the loop, so they keep the same length.
        callLogItems = items;
        callLogRows = rows;
    }

    /**
     * The id of the contact named key, or null.
     */
    public String findContactId(String key) {
        // Only the first match is used, so two contacts with the same display name give the first
        // one's id. The name must match exactly.
        String id = null;
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{key}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * The contact's numbers as "number\tlabel"; noType leaves the labels out, as the no_type
     * setting does on the call screen. No id gives no numbers.
     */
    public ArrayList<String> findNumbers(String id, boolean noType) {
        ArrayList<String> numbers = new ArrayList<>();
        // A null id gives an empty list, which is the case for a call-log number that belongs to
        // no contact.
        if (id == null) {
            return numbers;
        }
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each entry looks like "090-1111-2222\tMobile", with the type code turned into a
                // label by asType. With noType set, the entry is just "090-1111-2222".
                numbers.add(noType ? cursor.getString(0) : cursor.getString(0) + "\t" + CallTypeStringKt.asType(cursor.getInt(1), this));
            }
            cursor.close();
        }
        return numbers;
    }

    public void vibrate(int ms) {
        // Vibration is on unless the "vibrate" setting has been turned off; the default is true.
        if (preferences.getBoolean("vibrate", true)) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(ms);
        }
    }
}
