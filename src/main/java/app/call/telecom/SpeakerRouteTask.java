/*
 * On API 23 and above, a Runnable that routes call audio to the wired headset or earpiece through
 * the activity's static InCallService. Half a second later it calls the activity's
 * resetAudioRoute.
 */
package app.call.telecom;

import android.os.Build;
import android.os.Handler;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import com.software.backcasey.simplephonebook.call.CallActivity;

public final class SpeakerRouteTask implements Runnable {
    public final CallActivity activity;

    public SpeakerRouteTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            InCallService inCallService = CallActivity.callService;
            // With no service bound, the route change is skipped, but the delayed reset is still
            // posted.
            if (inCallService != null) {
                inCallService.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
            }
            // new Handler() binds to the calling thread's Looper, so run must execute on a Looper
            // thread such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    activity.resetAudioRoute();
                }
            }, 500L);
        }
    }
}
