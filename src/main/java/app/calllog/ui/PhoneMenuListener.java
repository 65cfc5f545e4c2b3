/*
 * Handles the popup menu opened from PhoneDialogFragment's title bar, acting on that fragment's
 * public state. Edit opens the contacts app: an insert form filled in with the current number when
 * there is no contact id, or else the contact's own page. Shortcut pins a call shortcut for the
 * selected number. The prefix item hides the title's prefix marker and makes the fragment's Call
 * button dial without the prefix.
 */
package app.calllog.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.software.backcasey.simplephonebook.MainActivity;
import com.software.backcasey.simplephonebook.R;

import java.util.regex.Pattern;

public class PhoneMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final PhoneDialogFragment fragment;
    public final String contactId;

    public PhoneMenuListener(PhoneDialogFragment fragment, String contactId) {
        this.fragment = fragment;
        this.contactId = contactId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                Intent editIntent;
                // A null id means the number has no saved contact, so an insert screen is opened
                // instead of a contact page.
                if(contactId == null) {
                    editIntent = new Intent(Intent.ACTION_INSERT);
                    // replaceFirst takes prefix + "-" literally, so "01-5551234" gives "5551234".
                    // With an empty prefix the pattern is "-", which drops the first dash of the
                    // number.
                    String rawNumber = fragment.phoneNumber.replaceFirst(Pattern.quote(MainActivity.getPrefix() + "-"), "");
                    editIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    editIntent.putExtra(ContactsContract.Intents.Insert.PHONE, rawNumber);
                } else {
                    editIntent = new Intent(Intent.ACTION_VIEW);
                    Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                    editIntent.setData(contactUri);
                }
                // When no app handles the intent, the exception is only logged, and the click
                // still counts as handled.
                try {
                    fragment.startActivity(editIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.menu_shortcut:
                PhoneDialogFragment.createShortcut(fragment, fragment.getActivity());
                return true;
            case R.id.menu_prefix:
                // Only the Call button reads this flag. The phoneNumber used by edit and shortcut
                // still carries the prefix. INVISIBLE keeps the marker's space in the title.
                fragment.prefixHidden = true;
                fragment.prefixView.setVisibility(View.INVISIBLE);
                return true;
            default:
                // Returning false for unknown ids leaves those items unhandled here.
                return false;
        }
    }
}
