package com.software.backcasey.simplephonebook;

import android.app.Application;

public class MyApp extends Application {
    /**
     * First visible row of the contacts list, kept while the list is away. The phone dialog sets
     * it back to 0 after a call.
     */
    public static int mVisiblePos1 = 0;
}
