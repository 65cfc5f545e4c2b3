/*
 * Shows a dialog that lists one contact's phone numbers, lets the user pick one, and calls it with
 * an optional area prefix. newInstance puts the name, numbers, id and noedit flag into the
 * fragment arguments. onCreateDialog reads them back and turns each number string from HTML into a
 * row of a single-choice list, with Call and Cancel buttons. Picking a row stores selectedIndex
 * and calls updateNumber, which keeps contactName and phoneNumber in step with the selection for
 * the popup menu's edit and shortcut actions. Call builds a tel: URI from the chosen row and
 * notifies the host through the listener set in onAttach.
 */
package app.calllog.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.software.backcasey.simplephonebook.MainActivity;
import com.software.backcasey.simplephonebook.R;

import java.util.ArrayList;

public class PhoneDialogFragment extends DialogFragment {
    public PhoneDialogListener listener;
    /**
     * Index into items of the chosen row. It starts at 0 to match the row that
     * setSingleChoiceItems checks first.
     */
    public int selectedIndex = 0;
    /**
     * Both are set by updateNumber and read by addShortcut and PhoneMenuListener.
     */
    public String contactName, phoneNumber;
    /**
     * Set to true by the popup's prefix item. Only the Call button reads it.
     */
    public boolean prefixHidden = false;
    public ImageView prefixView;

    public interface PhoneDialogListener {
        void onCallPlaced();
    }

    /**
     * Static entry point used by PhoneMenuListener, which passes the fragment's activity as the
     * context.
     */
    public static void createShortcut(PhoneDialogFragment fragment, Context context) {
        fragment.addShortcut(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        String name = requireArguments().getString("name");
        // The non-greedy pattern removes each tag on its own, so "<b>Ann</b>" becomes "Ann" for
        // use in shortcut labels.
        final String rawName = name.replaceAll("<.+?>", "");
        ArrayList<String> numbers = requireArguments().getStringArrayList("numbers");
        final String id = requireArguments().getString("id");
        // The list shows one styled row per number. The raw text of a row is later split on tab to
        // get the dialled part.
        final Spanned[] items = new Spanned[numbers.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = HtmlCompat.fromHtml(numbers.get(i), Html.FROM_HTML_MODE_COMPACT);

        }
        boolean noedit = requireArguments().getBoolean("noedit");
        final ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(context, R.layout.item_phonenumber, items);

        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_titlebar, null);
        prefixView = titleView.findViewById(R.id.prefix);
        // The title's prefix marker is made visible only when MainActivity reports a non-empty
        // prefix.
        if(!MainActivity.getPrefix().isEmpty()) {
            prefixView.setVisibility(View.VISIBLE);
        }
        TextView titleName = titleView.findViewById(R.id.title);
        titleName.setText(HtmlCompat.fromHtml(name, Html.FROM_HTML_MODE_COMPACT));

        // Seeds contactName and phoneNumber from row 0, the row checked at start. An empty numbers
        // list makes items[0] throw here.
        updateNumber(context, rawName, items[0]);

        final ImageView popupIcon = titleView.findViewById(R.id.contactInfo);
        // With noedit set, the contact-info icon is hidden, so the popup menu cannot be opened.
        if (noedit) {
            popupIcon.setVisibility(View.GONE);
        } else {
            popupIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showPopupMenu(PhoneDialogFragment.this, v, id);
                }
            });
        }


        // MaterialAlertDialogBuilder is an AlertDialog.Builder, so the chained setters configure
        // adBuilder itself, and create on it includes the buttons added below.
        MaterialAlertDialogBuilder adBuilder = new MaterialAlertDialogBuilder(context, R.style.Theme_MaterialComponents_DayNight_Dialog_Alert);
        AlertDialog.Builder alertBuilder = adBuilder
                .setCustomTitle(titleView)
                .setSingleChoiceItems(adapter, 0,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex = which;
                                updateNumber(context, rawName, items[which]);
                            }
                        });

        final String strButtonCall = getResources().getString(R.string.btn_call);
        DialogInterface.OnClickListener clickCall = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only the text before the first tab is dialled. For example, prefix "01" and row
                // "5551234\tMobile" give "tel:01-5551234", or "tel:5551234" once prefixHidden is
                // true.
                Uri uri = Uri.parse("tel:"
                        + (!prefixHidden ? getAreaPrefix() : "")
                        + TextUtils.split(items[selectedIndex].toString(), "\t")[0]);
                Intent i = new Intent(Intent.ACTION_CALL, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                // listener is assigned in onAttach, which throws for hosts that do not implement
                // PhoneDialogListener.
                listener.onCallPlaced();
            }
        };
        // positive button text and listener
        alertBuilder.setPositiveButton(strButtonCall, clickCall);

        final String strButtonCancel = getResources().getString(R.string.btn_cancel);
        DialogInterface.OnClickListener clickDismiss = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dismiss();
            }
        };
        // negative button text and listener
        alertBuilder.setNegativeButton(strButtonCancel, clickDismiss);

        return adBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog, so the buttons exist by this point and can be restyled.
        Button positive = ((AlertDialog) requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        positive.setTextSize(30);
        Button negative = ((AlertDialog) requireDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryText));
        negative.setTextSize(20);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (PhoneDialogListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(getActivity().toString() + " must implement PhoneDialogFragmentListener");
        }
    }

    /**
     * Values go into the arguments Bundle rather than fields, so they survive when the fragment is
     * recreated and onCreateDialog can read them with requireArguments.
     */
    public static PhoneDialogFragment newInstance(String name, ArrayList<String> numbers, String id, boolean noEdit) {
        PhoneDialogFragment frag = new PhoneDialogFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putStringArrayList("numbers", numbers);
        args.putString("id", id);
        args.putBoolean("noedit", noEdit);
        frag.setArguments(args);

        return frag;
    }

    /**
     * The popup is anchored to the clicked icon. Item handling goes to PhoneMenuListener, which
     * keeps the fragment and contact id.
     */
    public static void showPopupMenu(PhoneDialogFragment fragment, View v, String contactId) {
        PopupMenu popup = new PopupMenu(fragment.getActivity(), v);
        popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PhoneMenuListener(fragment, contactId));
        // show the popup
        popup.show();
    }

    /**
     * Text after the first tab is appended to the name as a label. For example, name "Ann" and row
     * "5551234\t (work)" give contactName "Ann (work)" and, with prefix "01", phoneNumber
     * "01-5551234". A null number leaves both fields unchanged.
     */
    public final void updateNumber(Context context, String name, Spanned number) {
        if(number != null) {
            String[] prefixNumber = TextUtils.split(number.toString(), "\t");
            if (prefixNumber.length > 1) {
                contactName = name + prefixNumber[1];
            } else {
                contactName = name;
            }
            phoneNumber = getAreaPrefix() + prefixNumber[0];
        }
    }

    /**
     * Both branches wrap an ACTION_CALL intent for phoneNumber. On API 26 and later, the shortcut
     * is pinned through ShortcutManager, with contactName as both its id and its labels. Older
     * versions send the launcher's install-shortcut broadcast instead.
     */
    public final void addShortcut(Context context) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Icon icon = Icon.createWithResource(context, R.mipmap.ic_launcher);
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, contactName)
                    .setShortLabel(contactName)
                    .setLongLabel(contactName)
                    .setIcon(icon)
                    .setIntent(intent)
                    .build();
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
            shortcutManager.requestPinShortcut(shortcutInfo, null);
        } else {
            Intent.ShortcutIconResource iconResource =
                    Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
            Intent shortcutIntent = new Intent();
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, contactName);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(shortcutIntent);
        }
    }

    /**
     * Adds a dash only when a prefix exists: "01" becomes "01-", and an empty prefix stays empty,
     * so the result can go directly in front of a number.
     */
    public final String getAreaPrefix() {
        String prefix = MainActivity.getPrefix();
        return !prefix.isEmpty() ? prefix + "-" : prefix;
    }
}
