/*
 * Turns a contacts phone-number type constant into a localized label such as home, mobile or work.
 * Every branch assigns string and breaks to a single return.
 */
package com.software.backcasey.simplephonebook.call;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.software.backcasey.simplephonebook.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CallTypeStringKt {
    @NotNull
    public static final String asType(int type, @org.jetbrains.annotations.NotNull Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        String string;
        switch(type) {
            case Phone.TYPE_HOME:
                string = c.getString(R.string.type_home);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case Phone.TYPE_MOBILE:
                string = c.getString(R.string.type_mobile);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case Phone.TYPE_WORK:
                string = c.getString(R.string.type_work);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case Phone.TYPE_FAX_WORK:
                string = c.getString(R.string.type_fax_work);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case Phone.TYPE_FAX_HOME:
                string = c.getString(R.string.type_fax_home);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case Phone.TYPE_PAGER:
                string = c.getString(R.string.type_pager);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case Phone.TYPE_OTHER:
                string = c.getString(R.string.type_other);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            case Phone.TYPE_MAIN:
                string = c.getString(R.string.type_main);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                break;
            // Any type not listed here, such as TYPE_CUSTOM or a value outside the known range,
            // falls back to the "other" label, the same text that TYPE_OTHER gets.
            default:
                string = c.getString(R.string.type_other);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        }

        return string;
    }
}
