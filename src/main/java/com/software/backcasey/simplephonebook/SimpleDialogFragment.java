package com.software.backcasey.simplephonebook;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.ArrayList;

public class SimpleDialogFragment extends DialogFragment {
	/* The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 * Each method passes the DialogFragment in case the host needs to query it. */
	public interface SimpleDialogListener {
		public void onDialogPositiveClick(DialogFragment dialog, ArrayList<Integer> selectedItems);
	}

	// Use this instance of the interface to deliver action events
	private SimpleDialogListener listener;


	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return CreationExtras.Empty.INSTANCE;
	}

	// Override the Fragment.onAttach() method to instantiate the SimpleDialogListener
	@Override
	public void onAttach(Context activity) {
		// Fails fast when the host does not implement the listener, naming the host in the
		// message.
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the SimpleDialogListener so we can send events to the host
			listener = (SimpleDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(getActivity().toString() + " must implement SimpleDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		// Holds the checked indices in the order they were checked.
		final ArrayList<Integer> selectedItems = new ArrayList<>();

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getResources().getString(R.string.add_contacts ));

		// The call that gave the items and this listener; its item list is lost.
		builder.b( new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Integer.valueOf makes remove work by value; remove(int) would remove by position
				// instead.
				if (isChecked) {
					// If the user checked the item, add it to the selected items
					selectedItems.add(which);
				} else if (selectedItems.contains(which)) {
					// Else, if the item is already in the array, remove it
					selectedItems.remove(Integer.valueOf(which));
				}
			}
		});


		// The host receives this same list object, not a copy.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Send the positive button event back to the host activity
				listener.onDialogPositiveClick(SimpleDialogFragment.this, selectedItems);
			}
		});

		builder.setNegativeButton("Cancel", null);

		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	@Override
	public void onPause() {
		// Dismissing on pause means the dialog never survives leaving the screen, and the checked
		// items are lost.
		super.onPause();  // Always call the superclass method first
		dismiss();
	}
}
