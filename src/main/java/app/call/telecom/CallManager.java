package app.call.telecom;

import android.annotation.TargetApi;
import android.telecom.Call;

import io.reactivex.subjects.BehaviorSubject;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

/**
 * Call.Callback and Call.registerCallback need API 23.
 */
@TargetApi(23)
public final class CallManager {
    public static final BehaviorSubject<Integer> stateSubject;
    public static Call currentCall;
    public static final Call.Callback callback;
    public static final CallManager INSTANCE = new CallManager();

    static {
        BehaviorSubject<Integer> create = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(create, "BehaviorSubject.create()");
        stateSubject = create;
        // One shared callback for every call, so setCall can unregister it from the previous call
        // by identity.
        callback = new Call.Callback() {
            @Override
            public void onStateChanged(Call call, int i) {
                if (call != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(call);
                    String sb2 = sb.toString();
                    Timber.d(sb2, new Object[0]);
                    CallManager.INSTANCE.getStateSubject().onNext(Integer.valueOf(i));
                } else {
                    Intrinsics.checkNotNullParameter(call, "call");
                    throw null;
                }
            }
        };
    }

    /**
     * Unregister from the old call before registering on the new one, so the old call's state
     * changes stop reaching stateSubject. The new call's current state is pushed at once, so
     * subscribers don't wait for its next change. Passing null only detaches.
     */
    public final void setCall(Call call) {
        Call call2 = currentCall;
        if (call2 != null) {
            call2.unregisterCallback(callback);
        }
        if (call != null) {
            call.registerCallback(callback);
            stateSubject.onNext(Integer.valueOf(call.getState()));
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
            // 0 answers as audio only (VideoProfile.STATE_AUDIO_ONLY).
            call.answer(0);
        }
    }
}
