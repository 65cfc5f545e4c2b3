/*
 * Robolectric tests for the quick-call widgets and the QuickCallActivity they open. Entries are
 * stored in the shared preferences under keys QC1, QC2 and so on, each a tab-separated name,
 * number and photo URI. The three-button widget and the list widget read these entries, and a tap
 * on a filled entry starts QuickCallActivity with the key in the QC extra. That screen calls only
 * after the call button is held until its ring is full, then closes shortly after.
 */
package com.software.backcasey.simplephonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.software.backcasey.simplephonebook.appWidget.MyWidgetRemoteViewsService;
import com.software.backcasey.simplephonebook.appWidget.QCallWidgetProvider;
import com.software.backcasey.simplephonebook.appWidget.QCallWidgetProvider2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTest {
    private void entries(String... entries) {
        for (int i = 0; i < entries.length; i++) {
            // A null argument writes nothing, leaving a gap at that key number; for example ("a",
            // null, "b") stores QC1 and QC3 only.
            if (entries[i] != null) prefs.edit().putString("QC" + (i + 1), entries[i]).apply();
        }
    }

    private TextView text(View view, int id) {
        return view.findViewById(id);
    }

    /** The activity the widget's tap opened: a QuickCallActivity for the entry key. */
    private void opensQuickCall(String key) {
        ShadowLooper.idleMainLooper();
        // Clicks go through the widget's pending intent, so the started activity is read from the
        // application and the looper must be idled first.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickCallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(key, open.getStringExtra("QC"));
    }

    @Test
    public void threeButtonWidgetShowsTheEntriesAndOpensTheFilledOnes() {
        entries("Alice Brown\t09011112222\t", null, "Time\t117\t");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        View view = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(QCallWidgetProvider.class, R.layout.widget_qcall));
        assertEquals("Alice Brown", text(view, R.id.button1).getText().toString());
        assertEquals("", text(view, R.id.button2).getText().toString());
        assertEquals(Color.parseColor("#5d5d5d"), text(view, R.id.button3).getCurrentTextColor());
        assertEquals(14f, text(view, R.id.button1).getTextSize(), 0.1f);
        assertNotNull(((ImageView) view.findViewById(R.id.imageView1)).getDrawable());
        // An empty slot has no click handler, so performClick() returns false and nothing is
        // started.
        assertFalse(view.findViewById(R.id.item2).performClick());
        assertNull(shadowOf(app).getNextStartedActivity());
        view.findViewById(R.id.item3).performClick();
        opensQuickCall("QC3");
        // The inherited vibrated() check expects 50 after the tap on a filled slot.
        assertEquals(50, vibrated());
    }

    @Test
    public void resizedDarkWidgetTakesTheLargeLightText() {
        entries("Alice Brown\t09011112222\t");
        prefs.edit().putBoolean("dark", true).apply();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(QCallWidgetProvider.class, R.layout.widget_qcall);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 260);
        // A minimum width of 260 with dark mode on gives 30 text size and the other colour,
        // against 14 for the default size.
        widgets.updateAppWidgetOptions(id, options);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(app, QCallWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        ShadowLooper.idleMainLooper();
        View view = shadowOf(widgets).getViewFor(id);
        assertEquals(30f, text(view, R.id.button1).getTextSize(), 0.1f);
        assertEquals(Color.parseColor("#b1b1b1"), text(view, R.id.button1).getCurrentTextColor());
    }

    @Test
    public void listWidgetListsEntriesUpToTheFirstGapAndOpensTheTappedOne() {
        entries("Alice Brown\t09011112222\t", "Time\t117\t", null, "After the gap\t1\t");
        prefs.edit().putInt("qc_vert_fontsize", 20).apply();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        assertNotNull(shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(QCallWidgetProvider2.class, R.layout.widget_qcall_2))
                .findViewById(R.id.widget_list));
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(MyWidgetRemoteViewsService.class).onGetViewFactory(new Intent());
        rows.onCreate();
        rows.onDataSetChanged();
        // QC3 is missing, so the list stops after QC1 and QC2 and never shows QC4.
        assertEquals(2, rows.getCount());
        View row = rows.getViewAt(1).apply(app, new FrameLayout(app));
        assertEquals("Time", text(row, R.id.textView).getText().toString());
        // The row text size comes from qc_vert_fontsize.
        assertEquals(20f, text(row, R.id.textView).getTextSize(), 0.1f);
        app.sendBroadcast(new Intent(QCallWidgetProvider2.TOUCH_ACTION).setClass(app, QCallWidgetProvider2.class)
                .putExtra(QCallWidgetProvider2.FULL_ITEM, 1));
        opensQuickCall("QC2");
    }

    private QuickCallActivity quickCall(String key) {
        return Robolectric.buildActivity(QuickCallActivity.class, new Intent(app, QuickCallActivity.class).putExtra("QC", key)).setup().get();
    }

    private void touch(View view, int action) {
        // Touch at (0, 0) with zero times; only the action matters to the button.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void holdingTheCallButtonFillsTheRingThenCallsWithThePrefixAndCloses() {
        entries("Alice Brown\t09011112222\t");
        prefs.edit().putBoolean("prefix_switch", true).putString("prefix_text", "0036").apply();
        QuickCallActivity screen = quickCall("QC1");
        assertEquals("Alice Brown", text(screen.getWindow().getDecorView(), R.id.quickName).getText().toString());
        assertEquals("09011112222", text(screen.getWindow().getDecorView(), R.id.quickNumber).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.quickPhoto)).getDrawable());
        ImageView button = screen.findViewById(R.id.button_call);
        touch(button, MotionEvent.ACTION_DOWN);
        // 1100 ms of holding completes the ring, and the call then carries the prefix as
        // 0036-09011112222.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(1f, ((CircularProgressDrawable) button.getDrawable()).getProgress(), 0f);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("0036-09011112222", call.getData().getSchemeSpecificPart());
        // The screen stays open after the call and finishes only after more time passes.
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void releasingEarlyRewindsTheRingAndCallsNothing() {
        entries(null, "Time\t117\t");
        prefs.edit().putBoolean("prefix_switch", true).putString("prefix_text", "0036").apply();
        QuickCallActivity screen = quickCall("QC2");
        ImageView button = screen.findViewById(R.id.button_call);
        touch(button, MotionEvent.ACTION_DOWN);
        // released before the ring's first frame (Robolectric's animator reaches the end on its first frame)
        touch(button, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Release rewinds the ring to 0 and no call is started; a second full hold calls 117
        // without the prefix.
        assertEquals(0f, ((CircularProgressDrawable) button.getDrawable()).getProgress(), 0f);
        assertNull(shadowOf(screen).getNextStartedActivity());
        touch(button, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("117", shadowOf(screen).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void aPhotoThatIsGoneLeavesTheWidgetsAndTheScreenWorking() {
        // The photo URI resolves to nothing here, yet the widget, the list row and the screen
        // still show the name.
        entries("Alice Brown\t09011112222\tcontent://com.android.contacts/contacts/1/photo");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        View view = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(QCallWidgetProvider.class, R.layout.widget_qcall));
        assertEquals("Alice Brown", text(view, R.id.button1).getText().toString());
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(MyWidgetRemoteViewsService.class).onGetViewFactory(new Intent());
        rows.onCreate();
        rows.onDataSetChanged();
        assertEquals("Alice Brown", text(rows.getViewAt(0).apply(app, new FrameLayout(app)), R.id.textView).getText().toString());
        assertEquals("Alice Brown", text(quickCall("QC1").getWindow().getDecorView(), R.id.quickName).getText().toString());
    }

    @Test
    public void missingEntryShowsAnEmptyScreenThatCancelCloses() {
        // An absent key gives an empty screen, and cancel closes it even after a full hold.
        QuickCallActivity screen = quickCall("QC9");
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.quickName).getText().toString());
        touch(screen.findViewById(R.id.button_call), MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        screen.findViewById(R.id.button_cancel).performClick();
        assertTrue(screen.isFinishing());
        QuickCallActivity outside = quickCall("QC9");
        // Tapping the root view outside the card also finishes the screen.
        outside.findViewById(R.id.quickCall).performClick();
        assertTrue(outside.isFinishing());
    }
}
