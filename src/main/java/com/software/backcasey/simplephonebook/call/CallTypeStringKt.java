package com.software.backcasey.simplephonebook.call;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CallTypeStringKt {
    @NotNull
    public static final String asType(int type, @org.jetbrains.annotations.NotNull Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        String string;
        // Each case assigns and breaks, so exactly one label reaches the single return.
        switch(type) {
            case 1:
                string = c.getString(2131820846);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case 2:
                string = c.getString(2131820848);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case 3:
                string = c.getString(2131820852);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case 4:
                string = c.getString(2131820845);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case 5:
                string = c.getString(2131820844);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case 6:
                string = c.getString(2131820851);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case 7:
                string = c.getString(2131820850);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case 12:
                string = c.getString(2131820847);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            default:
                string = c.getString(2131820850);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        }

        return string;
    }
}
