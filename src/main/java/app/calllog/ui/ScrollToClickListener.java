/*
 * Scrolls the list to the row index stored in targets[1] when clicked.
 */
package app.calllog.ui;

import android.view.View;
import android.widget.ListView;

import com.software.backcasey.simplephonebook.MainActivity;

public class ScrollToClickListener implements View.OnClickListener {

    public final ListView listView;
    public final String[] targets;

    public ScrollToClickListener(MainActivity activity, ListView listView, String[] targets){
        this.listView = listView;
        this.targets = targets;
    }

    @Override
    public void onClick(View v) {
        // targets[1] must be a decimal integer, or the click throws NumberFormatException;
        // targets[0] is not read.
        listView.setSelection(Integer.parseInt(targets[1]));
    }
}
