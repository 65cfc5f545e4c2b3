/*
 * Shows a multiple-choice dialog whose options come from the del_option array and records which
 * option positions the user checks. On OK it hands that list of positions to the hosting context
 * through SimpleDialogListener. onAttach must run before OK is pressed, because the OK handler
 * calls the listener field that onAttach sets.
 */
package app.calllog.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.software.backcasey.simplephonebook.R;

import java.util.ArrayList;

public class CallLogDeleteDialog extends DialogFragment {
    public SimpleDialogListener listener;

    public interface SimpleDialogListener {
        /**
         * type receives the checked option positions in the order they were checked, for example
         * [2, 0]. It is empty if OK is pressed with nothing ticked.
         */
        void onDeleteConfirmed(DialogFragment dialog, ArrayList<Integer> type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SimpleDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement SimpleDialogListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing closes the dialog, so leaving the screen throws away any positions checked so
        // far.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both click handlers share this list. It is created fresh for each dialog, so choices
        // from an earlier dialog never carry over.
        final ArrayList<Integer> selected = new ArrayList<>();
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.menu_calllog_del))
                .setMultiChoiceItems(R.array.del_option, null,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i,
                                                boolean b) {
                                if (b) {
                                    selected.add(i);
                                } else if (selected.contains(i)) {
                                    // Integer.valueOf selects remove(Object), which deletes the
                                    // value i. Plain remove(i) would delete by index, so with [2,
                                    // 0], unchecking 0 would drop 2 instead.
                                    selected.remove(Integer.valueOf(i));
                                }
                            }
                        })
                // Add action buttons
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.onDeleteConfirmed(CallLogDeleteDialog.this, selected);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        dialog.show();
        return dialog;
    }
}
