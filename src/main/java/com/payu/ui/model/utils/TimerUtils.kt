package com.payu.ui.model.utils

/**
 * When the last tracked click happened, for the time fields of the analytics events.
 */
object TimerUtils {

    @JvmStatic
    var lastClickTime: Long = System.currentTimeMillis()

    /** Start of the time the saved cards screen's events measure, and whether it runs. */
    var startTimeMillis: Long = System.currentTimeMillis()
    var isTimerActive = false
}
