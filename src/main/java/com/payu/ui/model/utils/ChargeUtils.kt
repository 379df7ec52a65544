package com.payu.ui.model.utils

import android.content.Context

object ChargeUtils {

    /**
     * The additional charge plus its GST (none when not given); null without a charge.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getCharge(context: Context?, additionalCharge: Double?, gst: Double?): Double? =
        additionalCharge?.plus(gst ?: 0.0)
}
