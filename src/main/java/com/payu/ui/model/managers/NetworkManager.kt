/*
 * Holds the current connectivity receiver in receiver. The receiver waits until ChargeUtils
 * reports a connected network, then dismisses the bar, unregisters itself from the application
 * context and clears receiver if it is still the stored one.
 */
package com.payu.ui.model.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.payu.ui.model.utils.ChargeUtils

object NetworkManager {
    var receiver: BroadcastReceiver? = null

    /** Waits for the connection to return, then removes the no-internet bar and itself. */
    class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (ChargeUtils.isNetworkAvailable(context)) {
                ChargeUtils.dismissNetworkSnackbar()
                // Unregisters from the application context, so it must have been registered there
                // too, or unregisterReceiver throws IllegalArgumentException.
                context.applicationContext.unregisterReceiver(this)
                // The identity check leaves a newer stored receiver in place.
                if (receiver === this) receiver = null
            }
        }
    }
}
