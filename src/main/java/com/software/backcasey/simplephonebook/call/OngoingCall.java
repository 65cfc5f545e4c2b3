package com.software.backcasey.simplephonebook.call;

import L.g_2;

import android.annotation.TargetApi;
import android.os.Build;
import android.telecom.Call;
import android.telecom.Call.Callback;

import d1.f_2;

import g1.b_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@TargetApi(Build.VERSION_CODES.M)
public final class OngoingCall {
    public static final OngoingCall INSTANCE = new OngoingCall();
    @Nullable
    private static Call call;
    @NotNull
    private static final b_2 state;
    @NotNull
    private static final Callback callback;

    @Nullable
    public final Call getCall() {
        return call;
    }

    /**
     * Moves the one shared callback from the old call to the new one, so only one call feeds
     * state. With null, the old call is detached and state keeps its last value.
     */
    public final void setCall(@Nullable Call value) {
        Call current = call;
        if(current != null) {
            current.unregisterCallback(callback);
        }

        if(value != null) {
            value.registerCallback(callback);
            // The new call's current state is passed to state at once. Without this, state would
            // wait for the first change.
            state.d(value.getState());
        }

        call = value;
    }

    @NotNull
    public final b_2 getState() {
        return state;
    }

    /**
     * Does nothing when no call is set; hangup behaves the same.
     */
    public final void answer() {
        Call current = call;
        if(current != null) {
            g_2.z(current);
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
        // callback reaches state through getState only when an event arrives, so it needs no
        // ordering beyond this block.
        state = new b_2();
        callback = new Callback() {
            @Override
            public void onStateChanged(@NotNull Call call, int state) {
                f_2.w(call, "call");
                OngoingCall.INSTANCE.getState().d(state);
            }
        };
    }
}
