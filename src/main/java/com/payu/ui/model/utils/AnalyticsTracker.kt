package com.payu.ui.model.utils

import android.content.Context
import android.util.Log

/**
 * Logs the checkout's analytics events (PayU's analytics service is not rebuilt).
 */
object AnalyticsTracker {

    @Suppress("UNUSED_PARAMETER")
    fun trackEvent(context: Context, eventName: String, properties: HashMap<String, Any>) {
        Log.i("PayUAnalytics", "$eventName $properties")
    }
}
