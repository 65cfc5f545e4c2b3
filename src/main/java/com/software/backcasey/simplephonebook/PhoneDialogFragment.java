/*
 * Shows a contact's name and phone numbers as a single-choice dialog, then calls, texts, opens or
 * adds the contact, or pins a call shortcut for the chosen number. newInstance packs the name,
 * numbers, contact id and a no-edit flag into the fragment arguments, and onCreateDialog reads
 * them back and renders the name and numbers as HTML. setNameNumber keeps mName, mNumber and
 * mPrefixNumber in step with the selected row, starting from row 0, and the Call button and popup
 * actions read those fields. The menu's remove-prefix item sets a flag that makes the Call button
 * skip the prefix from MainActivity.getPrefix(). onStart restyles the buttons once the dialog
 * exists.
 */
package com.software.backcasey.simplephonebook;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class PhoneDialogFragment extends DialogFragment {
    /**
     * Set only by setNameNumber: the tag-free name plus any text after a tab in the selected
     * number; also used as the pinned shortcut's id and label.
     */
    private String mName;
    private String mNumber;
    /**
     * Prefix, a "-" and the number; the pinned shortcut dials this even after removePrefix is set.
     */
    private String mPrefixNumber;
    private int selectedItem;
    private ImageView prefixMark;
    /**
     * Set by the numbers_remove menu item and never reset here, so it holds for the rest of this
     * dialog's life.
     */
    private boolean removePrefix;

    /**
     * Static holder for the factory; the static newInstance below just delegates to it.
     */
    public static final Companion Companion = new Companion();
    public static final class Companion {
        private Companion(){

        }

        /**
         * The isPrivate flag is stored under the key "noedit", which onCreateDialog reads to hide
         * the popup menu.
         */
        public final PhoneDialogFragment newInstance(
                String name, ArrayList<String> numbers,
                String id, boolean isPrivate
        ) {
            PhoneDialogFragment fragment = new PhoneDialogFragment();
            Bundle args = new Bundle();
            args.putString("name", name);
            args.putStringArrayList("numbers", numbers);
            args.putString("id", id);
            args.putBoolean("noedit", isPrivate);
            fragment.setArguments(args);

            return fragment;
        }
    }

    public static final PhoneDialogFragment newInstance(String name, ArrayList<String> numbers, String id, boolean isPrivate) {
        return Companion.newInstance(name, numbers, id, isPrivate);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        String name = this.requireArguments().getString("name");
        // Non-greedy match removes each tag on its own, so "<b>Ann</b>" becomes "Ann"; the title
        // still shows the tagged name styled.
        String pureName = name != null ? Pattern.compile("<.+?>").matcher(name).replaceAll("") : null;
        ArrayList<String> numbers = this.requireArguments().getStringArrayList("numbers");
        String id = this.requireArguments().getString("id");
        Spanned[] numberSpans = numbers != null ? new Spanned[numbers.size()] : null;
        if (numberSpans != null) {
            int i = 0;

            // Each number is parsed as HTML so its markup shows styled in the list; a null entry
            // becomes an empty, unstyled row.
            for(int length = numberSpans.length; i < length; ++i) {
                String number = numbers != null ? numbers.get(i) : null;
                if (number == null) {
                    number = "";
                }

                numberSpans[i] = HtmlCompat.fromHtml(number, HtmlCompat.FROM_HTML_MODE_COMPACT);
            }
        }
        boolean isPrivate = this.requireArguments().getBoolean("noedit");
        ArrayAdapter adapter =  null;
        if ( activity != null){
            adapter = new ArrayAdapter<>(activity, R.layout.numbers_item, numberSpans);
        }

        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_custom_layout, null);
        prefixMark = v.findViewById(R.id.prefixPlus);
        // The plus mark appears only when a prefix is configured; numbers_remove later hides it.
        if (!MainActivity.getPrefix().isEmpty()){
            prefixMark.setVisibility(View.VISIBLE);
        }
        TextView tMsg = v.findViewById(R.id.nameTextView);
        tMsg.setText(name != null ? HtmlCompat.fromHtml(name, HtmlCompat.FROM_HTML_MODE_COMPACT) : null);

        // Seeds the fields from the first number so Call works before any tap, matching the
        // checked index 0 given to setSingleChoiceItems.
        if (pureName != null) {
            if (numberSpans != null) {
                Spanned firstNumber = numberSpans[0];
                this.setNameNumber(activity, pureName, firstNumber);
            } else {
                this.setNameNumber(activity, pureName, null);
            }
        }

        ImageView popupMenu = v.findViewById(R.id.image_more);
        // A private entry loses both the popup menu and its label, so add, shortcut, message and
        // prefix removal are unavailable.
        if (isPrivate ) {
             popupMenu.setVisibility(View.GONE);
             v.findViewById(R.id.morelabel).setVisibility(View.GONE);
        } else {
            popupMenu.setOnClickListener(view -> showPopup(view, id));
        }

        MaterialAlertDialogBuilder builder = activity != null ? new MaterialAlertDialogBuilder(activity) : null;
        if (builder != null) {
            builder.setCustomTitle(v);
            // Each tap stores the index and refreshes the name and number fields that the Call
            // button and menu use.
            builder.setSingleChoiceItems(adapter, 0, (dialog, which) -> {
                this.selectedItem = which;
                if (pureName != null) {
                    if (numberSpans != null) {
                        Spanned selectedNumber = numberSpans[which];
                        this.setNameNumber(activity, pureName, selectedNumber);
                    } else {
                        this.setNameNumber(activity, pureName, null);
                    }
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.call), (dialog, id1) -> {
                // Stays empty when the prefix is skipped. Example: prefix "01" and number
                // "5551234" dial "01-5551234", while "123" is dialed as is.
                String prefixNumber = "";
                // Three-digit numbers and codes starting with '#' are dialed without the prefix
                if (!removePrefix && (mNumber != null ? mNumber.length() : 0) != 3 && (mNumber == null || mNumber.charAt(0) != '#')) {
                    prefixNumber = getPrefixPlus();
                }
                Uri number = Uri.fromParts("tel", prefixNumber + mNumber, null);
                Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                // Starts the dialer as a new task, since the call intent may run outside this
                // activity's task.
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
                MyApp.mVisiblePos1 = 0;
            } );
            builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, id12) -> {
                this.dismiss();
            } );
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        TextView positive = null;
        TextView negative = null;
        if (this.getDialog() != null){
            // The buttons exist only after the dialog is created and shown, so they are styled
            // here rather than in onCreateDialog; sizes are in scaled pixels.
            positive  = ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE) ;
        }
        if (positive != null) {
            positive.setTextColor(ContextCompat.getColor(this.requireActivity() ,R.color.onSurface));
            positive.setTextSize(30);
        }
        if (this.getDialog() != null){
            negative  = ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE );
        }
        if (negative != null) {
            negative.setTextColor(ContextCompat.getColor(this.requireActivity() ,R.color.error));
            negative.setTextSize(20);
        }
    }

    /**
     * Returns MainActivity.getPrefix() with "-" appended, or an empty string when the prefix is empty.
     */
    private String getPrefixPlus() {
        String prefix =  MainActivity.getPrefix();
        if(prefix.length() != 0) {
            prefix += "-";
        }

        return prefix ;
    }

    /**
     * On API 26 and above this asks the launcher to pin a shortcut through ShortcutManager, and
     * does nothing when mName is null; older releases send the launcher's INSTALL_SHORTCUT
     * broadcast instead.
     */
    private void pinShortcutToHomeScreen(Context context) {
        Intent callIntent = new Intent(
                Intent.ACTION_CALL,
                Uri.parse("tel:" + mPrefixNumber)
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Icon icon = Icon.createWithResource(context, R.drawable.calloo2);
            ShortcutInfo shortcutInfo = null;
            if( mName != null ){
                shortcutInfo = new ShortcutInfo.Builder(context, mName)
                        .setShortLabel(mName)
                        .setLongLabel(mName)
                        .setIcon(icon)
                        .setIntent(callIntent)
                        .build();
            }
            ShortcutManager shortcutManager =
                    requireActivity().getSystemService(ShortcutManager.class);
            if(shortcutInfo != null){
                shortcutManager.requestPinShortcut(shortcutInfo, null);
            }
         } else{
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                    context, R.drawable.calloo2
            );
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mName);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, callIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            requireContext().sendBroadcast(intent);
        }
    }

    /**
     * Splits the shown number at a tab: the part before it is the number, and any part after it is
     * appended to the name with no separator. Example: "5551234\t (work)" with name "Ann" gives
     * mName "Ann (work)" and mNumber "5551234". A null or empty span leaves all three fields
     * unchanged.
     */
    private void setNameNumber(Context context, String pureName, Spanned spanString) {
        if (spanString != null && spanString.length() > 0) {
            String spanNumber = spanString.toString();
            String[] parts = TextUtils.split(spanNumber, "\t");
            mName = parts.length > 1 ? pureName + parts[1] : pureName;
            mNumber = parts[0];
            mPrefixNumber = getPrefixPlus() + parts[0];
        }
    }

    private void showPopup(View view, String id) {
        FragmentActivity act = requireActivity() ;

        PopupMenu popup = new PopupMenu(act, view);

        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.context_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            // Every branch acts on the number last chosen through setNameNumber.
            switch(itemId){
                case R.id.add_contact: {
                    Intent intent;
                    // Without a contact id, the contacts app is asked to insert a new contact
                    // prefilled with the number; with one, the existing contact is opened by its
                    // id.
                    if (id == null) {
                        intent = new Intent(Intent.ACTION_INSERT);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mNumber);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
                        intent.setData(contactUri);
                    }

                    // A failure to start the contacts app is only logged, and the dialog stays
                    // open.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case R.id.make_shortcut:
                    pinShortcutToHomeScreen(getActivity());
                    break;
                case R.id.send_message:
                    // Messages go to the bare number; the prefix is never added here.
                    Uri phone = Uri.parse("smsto:" + mNumber);
                    Intent messageIntent = new Intent(Intent.ACTION_SENDTO, phone);
                    try {
                        startActivity(messageIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                // INVISIBLE hides the mark but keeps its space, so the title layout does not
                // shift.
                case R.id.numbers_remove:
                    this.removePrefix = true;
                    prefixMark.setVisibility(View.INVISIBLE);
            }

            // Returning true marks every menu click as handled.
            return true;
        }  );
        popup.show();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
