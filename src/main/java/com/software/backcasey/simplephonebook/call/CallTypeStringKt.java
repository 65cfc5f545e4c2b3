package com.software.backcasey.simplephonebook.call;

import android.content.Context;

import d1.f_2;

import org.jetbrains.annotations.NotNull;

public final class CallTypeStringKt {
    @NotNull
    public static final String asType(int type, @org.jetbrains.annotations.NotNull Context c) {
        f_2.w(c, "c");
        String string;
        // Each case assigns and breaks, so exactly one label reaches the single return.
        switch(type) {
            case 1:
                string = c.getString(2131820846);
                f_2.v(string, "getString(...)");
                break;
            case 2:
                string = c.getString(2131820848);
                f_2.v(string, "getString(...)");
                break;
            case 3:
                string = c.getString(2131820852);
                f_2.v(string, "getString(...)");
                break;
            case 4:
                string = c.getString(2131820845);
                f_2.v(string, "getString(...)");
                break;
            case 5:
                string = c.getString(2131820844);
                f_2.v(string, "getString(...)");
                break;
            case 6:
                string = c.getString(2131820851);
                f_2.v(string, "getString(...)");
                break;
            case 7:
                string = c.getString(2131820850);
                f_2.v(string, "getString(...)");
                break;
            case 12:
                string = c.getString(2131820847);
                f_2.v(string, "getString(...)");
                break;
            default:
                string = c.getString(2131820850);
                f_2.v(string, "getString(...)");
        }

        return string;
    }
}
