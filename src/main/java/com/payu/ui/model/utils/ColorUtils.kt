package com.payu.ui.model.utils

import android.graphics.Color

object ColorUtils {
    /** True when the merchant's colour string parses as an Android colour. */
    fun isValidColor(color: String): Boolean = try {
        Color.parseColor(color)
        true
    } catch (e: IllegalArgumentException) {
        false
    }
}
