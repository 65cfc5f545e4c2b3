/*
 * Callback fired when a dialog is confirmed, passing the name and that dialog.
 */
package app.calllog.ui;

import android.app.Dialog;

public interface ConfirmCallback {

    public void onConfirm(String name, Dialog dialog);
}
