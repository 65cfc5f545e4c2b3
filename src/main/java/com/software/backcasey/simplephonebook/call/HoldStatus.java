/*
 * Holds one process-wide hold flag in a static field, so every caller that goes through INSTANCE
 * sees the same value. It starts as false.
 */
package com.software.backcasey.simplephonebook.call;

public final class HoldStatus {
    private static boolean mHolding;
    public static final HoldStatus INSTANCE = new HoldStatus();

    public final boolean getMHolding() {
        return mHolding;
    }

    public final void setMHolding(boolean mHolding) {
        HoldStatus.mHolding = mHolding;
    }

    private HoldStatus() {
    }
}
