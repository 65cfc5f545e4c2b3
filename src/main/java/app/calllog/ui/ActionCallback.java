/*
 * Callback that receives a chosen action's name, dialog, number and index.
 */
package app.calllog.ui;

import android.app.Dialog;

public interface ActionCallback {

    public void onAction(String name, Dialog dialog, String number, int which);
}
