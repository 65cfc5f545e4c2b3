/*
 * Runs the in-call flow end to end. A ParcelableCall is pushed through CallService's Phone as
 * Telecom would push it, CallManager picks it up, and CallActivity is built from the intent the
 * service starts. Every command the app sends back to Telecom is recorded by name in commands
 * through a dynamic proxy of IInCallAdapter, so tests can assert on names such as "answerCall" and
 * "disconnectCall". RxJava's computation scheduler is replaced by a TestScheduler so tests can
 * step the delayed close by hand, and resetRx undoes that after each test.
 */
package com.software.backcasey.simplephonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;
import android.telecom.Phone;
import android.view.View;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.software.backcasey.simplephonebook.call.CallActivity;
import com.software.backcasey.simplephonebook.call.CallService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.call.telecom.CallManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class InCallTest extends AppTest {
    /**
     * Holds the names of IInCallAdapter methods in call order. It is never cleared within a test,
     * so contains checks see every command sent so far.
     */
    private final List<String> commands = new ArrayList<>();
    /**
     * Work scheduled on this clock runs only when the test calls advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    private CallService service;
    private Call call;
    private CallActivity screen;
    private ActivityController<CallActivity> controller;

    /** Telecom hands the service a call; what the app tells Telecom lands in commands. */
    private CallActivity callIn(int state, String number) {
        // Installed before the service and screen are created, so the delays they schedule on the
        // computation scheduler use clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        service = Robolectric.setupService(CallService.class);
        // Telecom binds the service to its Phone before it hands over calls
        ReflectionHelpers.callInstanceMethod(shadowOf(service), "setPhone");
        ((Phone) ReflectionHelpers.getField(service, "mPhone")).addListener(ReflectionHelpers.getField(service, "mPhoneListener"));
        // Creates a call with id 1 in the given state. A null number gives the call no handle,
        // which the screen shows as Private number.
        shadowOf(service).addCall(new ParcelableCall.ParcelableCallBuilder().setId("1").setState(state)
                .setChildCallIds(new ArrayList<>()).setConferenceableCallIds(new ArrayList<>())
                .setHandle(number == null ? null : Uri.fromParts("tel", number, null)).createParcelableCall());
        // Lets onCallAdded run, which stores the call in CallManager and starts CallActivity.
        ShadowLooper.idleMainLooper();
        call = CallManager.INSTANCE.getCurrentCall();
        // Every adapter method returns null after its name is recorded; add on an ArrayList
        // returns true, so the ternary yields null either way.
        shadowOf(call).setInCallAdapter(new InCallAdapter((IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> commands.add(method.getName()) ? null : null)));
        // Checks that the intent CallService started targets CallActivity, then builds that
        // activity through a controller kept for later lifecycle steps.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), launch.getComponent().getClassName());
        screen = (controller = Robolectric.buildActivity(CallActivity.class, launch)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private void state(int state) {
        shadowOf(call).triggerStateChanged(state);
        ShadowLooper.idleMainLooper();
    }

    private String info() {
        return ((TextView) screen.findViewById(R.id.callInfo)).getText().toString();
    }

    private PowerManager.WakeLock wakeLock() {
        return ReflectionHelpers.getStaticField(CallActivity.class, "wakeLock");
    }

    private int alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size();
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void incomingCallShowsCallerAndAnswers() {
        callIn(Call.STATE_RINGING, "09011112222");
        // info shows the state, a blank line, the contact's name with its number label, and then
        // the number as dialled. Here 09011112222 is shown as Alice Brown's mobile number.
        assertEquals("Ringing\n\nAlice Brown Mobile\n09011112222", info());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.answer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hangup).getVisibility());
        screen.findViewById(R.id.answer).performClick();
        assertTrue(commands.contains("answerCall"));
    }

    @Test
    public void noTypeHidesTheLabel() {
        // no_type drops the "Mobile" label from the caller line.
        prefs.edit().putBoolean("no_type", true).apply();
        callIn(Call.STATE_RINGING, "090-1111-2222");
        assertEquals("Ringing\n\nAlice Brown\n090-1111-2222", info());
    }

    @Test
    public void theDialPrefixIsTakenOnlyFromTheStartOfTheNumber() {
        prefs.edit().putBoolean("prefix_switch", true).putString("prefix_text", "0").apply();
        // With the prefix "0" on, "0-090-1111-2222" still matches Alice's number. The number line
        // keeps its full text.
        callIn(Call.STATE_DIALING, "0-090-1111-2222");
        assertEquals("Dialing\n\nAlice Brown Mobile\n0-090-1111-2222", info());
    }

    @Test
    public void activeOutgoingCallCountsAndSetsTheTimers() throws InterruptedException {
        // With a disconnect timer set, an outgoing call that goes active schedules three alarms,
        // and destroying the screen cancels them all.
        prefs.edit().putInt("disconnect_timer", 10).apply();
        callIn(Call.STATE_DIALING, "117");
        state(Call.STATE_ACTIVE);
        assertTrue(info().startsWith("Active"));
        Thread.sleep(1100); // the timer reads the wall clock
        // Together with the sleep, one looper second makes the elapsed display read 00:00:01.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:00:01", ((TextView) screen.findViewById(R.id.elapsed)).getText().toString());
        assertEquals(3, alarms());
        state(Call.STATE_DISCONNECTED);
        // Two seconds on clock lets the screen's delayed close run before destroy.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        controller.destroy();
        assertEquals(0, alarms());
    }

    @Test
    public void answeredIncomingCallSetsTimersOnlyWithNoticeIncoming() {
        // By default, an answered incoming call schedules no alarms. With notice_incoming on, a
        // second incoming call gets one alarm.
        callIn(Call.STATE_RINGING, "117");
        screen.findViewById(R.id.answer).performClick();
        state(Call.STATE_ACTIVE);
        assertEquals(0, alarms());
        prefs.edit().putBoolean("notice_incoming", true).apply();
        callIn(Call.STATE_RINGING, "117");
        screen.findViewById(R.id.answer).performClick();
        state(Call.STATE_ACTIVE);
        assertEquals(1, alarms());
    }

    @Test
    public void timerBroadcastsVibrateWarnAndHangUp() {
        callIn(Call.STATE_ACTIVE, "117");
        // The TIMER extras 0, 1 and 2 trigger a vibration, then a warning toast, then a hang-up;
        // only step 2 sends disconnectCall.
        app.sendBroadcast(new Intent("com.software.backcasey.simplephonebook.ELAPSED_TIMER").putExtra("TIMER", 0));
        ShadowLooper.idleMainLooper();
        assertTrue(vibrated() > 0);
        app.sendBroadcast(new Intent("com.software.backcasey.simplephonebook.ELAPSED_TIMER").putExtra("TIMER", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.disconnect_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(commands.contains("disconnectCall"));
        app.sendBroadcast(new Intent("com.software.backcasey.simplephonebook.ELAPSED_TIMER").putExtra("TIMER", 2));
        ShadowLooper.idleMainLooper();
        assertTrue(commands.contains("disconnectCall"));
    }

    @Test
    public void controlsToggleTheirButtonsAndTheAudio() {
        // Sets a Bluetooth profile connection state before the call so that the screen shows
        // btlabel.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(1, 2);
        callIn(Call.STATE_ACTIVE, "117");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btlabel).getVisibility());
        AudioManager audio = app.getSystemService(AudioManager.class);
        screen.findViewById(R.id.keypad).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.padlayout).getVisibility());
        screen.findViewById(R.id.pad5).performClick();
        assertTrue(commands.contains("playDtmfTone"));
        // Letting 300 ms pass stops the tone that the pad press started.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(commands.contains("stopDtmfTone"));
        screen.findViewById(R.id.speaker).performClick();
        assertTrue(screen.findViewById(R.id.speaker).isSelected());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        // Choosing Bluetooth clears the speaker button and switches the audio route to Bluetooth.
        screen.findViewById(R.id.bticon).performClick();
        assertFalse(screen.findViewById(R.id.speaker).isSelected());
        assertEquals(CallAudioState.ROUTE_BLUETOOTH, service.getCallAudioState().getRoute());
        screen.findViewById(R.id.mute).performClick();
        assertTrue(screen.findViewById(R.id.mute).isSelected());
        assertTrue(audio.isMicrophoneMute());
    }

    @Test
    public void dialingRoutesTheAudioBackToTheEarpiece() {
        callIn(Call.STATE_CONNECTING, "117");
        screen.findViewById(R.id.speaker).performClick();
        state(Call.STATE_DIALING);
        // Once dialing starts, 1.1 seconds on the main looper lets the screen move the route back
        // to the earpiece and clear the speaker button.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertFalse(screen.findViewById(R.id.speaker).isSelected());
        assertEquals(CallAudioState.ROUTE_WIRED_OR_EARPIECE, service.getCallAudioState().getRoute());
    }

    @Test
    public void disconnectedCallHidesControlsAndClosesTwoSecondsLater() {
        callIn(Call.STATE_ACTIVE, null);
        assertTrue(info().endsWith("Private number"));
        PowerManager.WakeLock wakeLock = wakeLock();
        // The wake lock is held while the call is active. Disconnecting releases it and hides the
        // controls, and the screen closes 2000 ms later on clock.
        assertTrue(wakeLock.isHeld());
        state(Call.STATE_DISCONNECTED);
        assertEquals(View.GONE, screen.findViewById(R.id.keypad).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.hangup).getVisibility());
        assertFalse(wakeLock.isHeld());
        // 1900 ms is not enough to close the screen; the extra 100 ms reaches 2 seconds and
        // finishes it.
        clock.advanceTimeBy(1900, TimeUnit.MILLISECONDS);
        assertFalse(screen.isFinishing());
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRecreatedAndRevisitedScreenLetsItsWakeLockGoWhenItCloses() {
        callIn(Call.STATE_ACTIVE, "117");
        PowerManager.WakeLock first = wakeLock();
        // Recreating builds a new CallActivity. Finishing it after a stop and start must hang up
        // and release both the first wake lock and the current one, which is read from a static
        // field of CallActivity.
        screen = controller.recreate().get();
        controller.pause().stop().start().resume();
        screen.finish();
        controller.pause().stop().destroy();
        assertTrue(commands.contains("disconnectCall"));
        assertFalse(first.isHeld());
        assertFalse(wakeLock().isHeld());
    }
}
