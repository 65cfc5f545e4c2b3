package com.software.backcasey.simplephonebook.call

import android.telecom.Call
import android.telecom.InCallService
import app.call.telecom.CallManager

/**
 * Telecom binds this service while the app is the default dialer and hands it every call.
 */
class CallService : InCallService() {
    override fun onCallAdded(call: Call) {
        CallManager.INSTANCE.setCall(call)
        CallActivity.launch(this, call, this)
    }

    override fun onCallRemoved(call: Call) {
        CallManager.INSTANCE.setCall(null)
    }
}
