/*
 * Callback that reports a dialog choice with its number and selected index.
 */
package app.calllog.ui;

import android.app.Dialog;

public interface ChoiceListener {

    public void onChoice(String number, Dialog dialog, int which);
}
