/*
 * Keeps the single current telecom call and publishes its state through a BehaviorSubject, so a
 * subscriber gets the latest state when it subscribes and every change after that. setCall moves
 * the one shared callback from the old call to the new one and pushes the new call's state at
 * once. answer and hangup act on whichever call is current and do nothing when there is none.
 */
package com.software.backcasey.simplephonebook.call;

import android.annotation.TargetApi;
import android.os.Build;
import android.telecom.Call;
import android.telecom.Call.Callback;
import android.telecom.VideoProfile;

import io.reactivex.subjects.BehaviorSubject;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@TargetApi(Build.VERSION_CODES.M)
public final class OngoingCall {
    public static final OngoingCall INSTANCE = new OngoingCall();
    @Nullable
    private static Call call;
    @NotNull
    private static final BehaviorSubject<Integer> state;
    @NotNull
    private static final Callback callback;

    @Nullable
    public final Call getCall() {
        return call;
    }

    /**
     * Setting null only unregisters the callback from the old call and emits nothing, so
     * subscribers keep seeing the old call's last state.
     */
    public final void setCall(@Nullable Call value) {
        Call current = call;
        if(current != null) {
            current.unregisterCallback(callback);
        }

        if(value != null) {
            value.registerCallback(callback);
            // The callback fires only on later changes, so the starting state is pushed here.
            state.onNext(value.getState());
        }

        call = value;
    }

    @NotNull
    public final BehaviorSubject<Integer> getState() {
        return state;
    }

    public final void answer() {
        Call current = call;
        if(current != null) {
            // Answers with audio only, with no video.
            current.answer(VideoProfile.STATE_AUDIO_ONLY);
        }

    }

    public final void hangup() {
        Call current = call;
        if(current != null) {
            current.disconnect();
        }

    }

    private OngoingCall() {
    }

    static {
        state = BehaviorSubject.create();
        callback = new Callback() {
            @Override
            public void onStateChanged(@NotNull Call call, int state) {
                Intrinsics.checkNotNullParameter(call, "call");
                OngoingCall.INSTANCE.getState().onNext(state);
            }
        };
    }
}
