/*
 * Opens the phone dialog for a tapped contact row and vibrates for every tap within the list. It
 * splits the row's tab-separated text to find the dialog key and numbers. A three-field row
 * carries its own number. Otherwise the contact's numbers are looked up through the activity by
 * the name in the second field.
 */
package app.calllog.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.software.backcasey.simplephonebook.MainActivity;
import com.software.backcasey.simplephonebook.PhoneDialogFragment;

import java.util.ArrayList;

public class ItemClickListener implements AdapterView.OnItemClickListener {

    public final MainActivity activity;

    public ItemClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(position < activity.listItems.size()) {
            String[] keyName = TextUtils.split(activity.listItems.get(position), "\t");

            String key = "";
            ArrayList<String> numList = new ArrayList<>();

            if(keyName.length > 1) {
                key = keyName[1];

                // In a three-field row the first field is the number, and the key joins the other
                // two fields with a tab.
                if (keyName.length == 3) {
                    numList.add(keyName[0]);
                    key = keyName[1] + "\t" + keyName[2];
                } else {
                    numList = activity.findNumbers(activity.findContactId(key), false);
                    // When a name has no stored numbers, the name itself is passed as the number,
                    // so the dialog gets at least one entry.
                    if (numList.size() == 0) {
                        numList.add(key);
                    }
                }

                // Header rows open no dialog but still get the vibration below.
                if (!keyName[1].equals("HEADER")) {

                    boolean disableEdit = MainActivity.preferences.getBoolean("no_edit", false);
                    PhoneDialogFragment editNameDialog = PhoneDialogFragment.newInstance(key, numList, activity.findContactId(key), disableEdit);
                    editNameDialog.show(activity.getSupportFragmentManager(), "fragment_dialog");
                }
            }
            activity.vibrate(30);
        }
    }
}
