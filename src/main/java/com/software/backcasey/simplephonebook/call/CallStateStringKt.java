/*
 * Maps an android.telecom Call state constant to a localized label from the app's string
 * resources. Any state without its own case gets a fixed English fallback.
 */
package com.software.backcasey.simplephonebook.call;

import android.content.Context;
import android.telecom.Call;

import com.software.backcasey.simplephonebook.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CallStateStringKt {
    @NotNull
    public static final String asString(int state, @org.jetbrains.annotations.NotNull Context c) {
        // A null context throws here, before any lookup.
        Intrinsics.checkNotNullParameter(c, "c");
        String string;
        switch(state) {
            case Call.STATE_NEW:
                string = c.getString(R.string.st_new);
                // Throws if getString returned null, so callers always get a non-null string.
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case Call.STATE_DIALING:
                string = c.getString(R.string.st_dialing);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case Call.STATE_RINGING:
                string = c.getString(R.string.st_ringing);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case Call.STATE_HOLDING:
                string = c.getString(R.string.st_holding);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case Call.STATE_ACTIVE:
                string = c.getString(R.string.st_active);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            // 5, 6 and every unlisted value return the literal "UNKNOWN" rather than a resource,
            // so that text is not localized. Because Java matches cases by value, placing default
            // in the middle of the switch does not affect the later cases.
            case 5:
            case 6:
            default:
                return "UNKNOWN";
            case Call.STATE_DISCONNECTED:
                string = c.getString(R.string.st_disconnected);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case Call.STATE_SELECT_PHONE_ACCOUNT:
                string = c.getString(R.string.st_select_phone_account);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case Call.STATE_CONNECTING:
                string = c.getString(R.string.st_connecting);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case Call.STATE_DISCONNECTING:
                string = c.getString(R.string.st_disconnecting);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
        }
    }
}
