/*
 * Handles pull-to-refresh by disabling the list, starting the activity's refresh state, resetting
 * selectedTab to 0 and reloading data on a worker thread. When reloading ends, it switches back to
 * the UI thread to check the first bottom navigation item and finish the refresh.
 */
package app.calllog.ui;

import android.os.Handler;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.software.backcasey.simplephonebook.MainActivity;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final MainActivity activity;
    public final ListView listView;

    public RefreshListener(MainActivity activity, ListView listView){
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onRefresh() {
        // A Handler built without a looper binds to the calling thread's looper, so this work runs
        // on the UI thread after onRefresh returns.
        new Handler()
                .post(new Runnable() {
                    public void run() {
                        listView.setEnabled(false);
                        MainActivity.startRefresh(activity);
                        activity.selectedTab = 0;
                        // reload off the UI thread, then update the list on it
                        new Thread(new Runnable() {
                            public void run() {
                                MainActivity.reloadData(activity);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Menu and refresh views may only be changed on the UI
                                        // thread, hence runOnUiThread.
                                        activity.bottomNavigation.getMenu().getItem(0).setChecked(true);
                                        MainActivity.finishRefresh(activity);
                                    }
                                });
                            }
                        }).start();
                    }
                });
    }
}
