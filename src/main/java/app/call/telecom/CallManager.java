/*
 * Keeps the one active telecom call in static state and publishes its state codes through a
 * BehaviorSubject, so a subscriber at once receives the latest state and then each change. setCall
 * attaches or detaches the call and moves the shared callback from the old call to the new one.
 * disconnect and answer act on that call and do nothing while none is set.
 */
package app.call.telecom;

import android.annotation.TargetApi;
import android.telecom.Call;
import android.telecom.VideoProfile;

import io.reactivex.subjects.BehaviorSubject;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

@TargetApi(23)
public final class CallManager {
    public static final BehaviorSubject<Integer> stateSubject;
    public static Call currentCall;
    public static final Call.Callback callback;
    public static final CallManager INSTANCE = new CallManager();

    static {
        stateSubject = BehaviorSubject.create();
        // A single shared callback instance, so the unregister in setCall removes exactly the
        // callback that an earlier setCall registered.
        callback = new Call.Callback() {
            @Override
            public void onStateChanged(Call call, int state) {
                Intrinsics.checkNotNullParameter(call, "call");
                Timber.d(String.valueOf(call));
                CallManager.INSTANCE.getStateSubject().onNext(state);
            }
        };
    }

    /**
     * Unregisters from the previous call before registering on the new one, so the old call's
     * state changes stop reaching the subject. The current state is emitted at once because the
     * callback fires only on changes. Passing null detaches and clears the call without emitting
     * anything.
     */
    public final void setCall(Call call) {
        Call previous = currentCall;
        if (previous != null) {
            previous.unregisterCallback(callback);
        }
        if (call != null) {
            call.registerCallback(callback);
            stateSubject.onNext(call.getState());
        }
        currentCall = call;
    }

    public final Call getCurrentCall() {
        return currentCall;
    }

    public final BehaviorSubject<Integer> getStateSubject() {
        return stateSubject;
    }

    public final void disconnect() {
        Call call = currentCall;
        if (call != null) {
            call.disconnect();
        }
    }

    public final void answer() {
        Call call = currentCall;
        if (call != null) {
            // Answers as audio only, with no video.
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }
}
