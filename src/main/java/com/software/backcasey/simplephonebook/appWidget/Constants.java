/*
 * Holds the string keys the app widget uses in intents: an action name and the extra key under
 * which a tapped row's position is sent.
 */
package com.software.backcasey.simplephonebook.appWidget;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Constants {
    public static final String TOUCH_ACTION = "com.software.backcasey.simplephonebook.appWidget.TOUCH_ACTION";
    // position of the clicked item
    public static final String EXTRA_ITEM = "com.software.backcasey.simplephonebook.appWidget.EXTRA_ITEM";
    /**
     * The companion has no members and no state; its marker constructor only forwards to the
     * private one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
