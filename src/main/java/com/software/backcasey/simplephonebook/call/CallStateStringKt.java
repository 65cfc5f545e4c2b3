package com.software.backcasey.simplephonebook.call;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CallStateStringKt {
    @NotNull
    public static final String asString(int state, @org.jetbrains.annotations.NotNull Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        String string;
        // Every listed case returns directly, so nothing falls through to the next label.
        switch(state) {
            case 0:
                string = c.getString(2131820830);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case 1:
                string = c.getString(2131820826);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case 2:
                string = c.getString(2131820831);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case 3:
                string = c.getString(2131820829);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case 4:
                string = c.getString(2131820824);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case 5:
            case 6:
            // default sits among the cases. 7 to 10 still reach their own labels, because case
            // order does not matter in a Java switch.
            default:
                return "UNKNOWN";
            case 7:
                string = c.getString(2131820827);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case 8:
                string = c.getString(2131820832);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case 9:
                string = c.getString(2131820825);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case 10:
                string = c.getString(2131820828);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
        }
    }
}
