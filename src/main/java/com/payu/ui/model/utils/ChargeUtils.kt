package com.payu.ui.model.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

object ChargeUtils {

    /**
     * The additional charge plus its GST (none when not given); null without a charge.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getCharge(context: Context?, additionalCharge: Double?, gst: Double?): Double? =
        additionalCharge?.plus(gst ?: 0.0)

    /** Remembered selected card of the saved cards list and of its manage list. */
    var lastCardIndex: Int? = 0
    var lastManageCardIndex: Int? = 0

    /** The progress dialog the screens share. */
    var progressDialog: ProgressDialog? = null

    /** The bar at the bottom of the activity (no Material library is served), its view and parent. */
    var networkSnackbar: MessageBar? = null
    var networkSnackbarView: View? = null
    var networkSnackbarAnchor: ViewGroup? = null

    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /** Shows the message with its icon in a bar at the bottom of the activity, in place of a shown one. */
    fun showSnackbar(message: String?, icon: Int, activity: Activity?) {
        val anchor = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
        dismissNetworkSnackbar()
        val bar = TextView(activity)
        bar.text = message
        bar.setTextColor(Color.WHITE)
        bar.setBackgroundColor(Color.DKGRAY)
        bar.setPadding(24, 24, 24, 24)
        bar.compoundDrawablePadding = 24
        bar.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        anchor.addView(bar, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
        networkSnackbar = MessageBar(bar, anchor)
        networkSnackbarView = bar
        networkSnackbarAnchor = anchor
    }

    fun dismissNetworkSnackbar() {
        networkSnackbar?.dismiss()
        networkSnackbar = null
        networkSnackbarView = null
        networkSnackbarAnchor = null
    }

    fun setButtonColor(context: Context, button: TextView?, color: String?, fallbackColor: Int) {
        button?.setBackgroundColor(
            if (!color.isNullOrEmpty() && ColorUtils.isValidColor(color)) Color.parseColor(color)
            else ContextCompat.getColor(context, fallbackColor)
        )
    }

    fun setTextColor(textView: TextView?, color: String?) {
        if (!color.isNullOrEmpty() && ColorUtils.isValidColor(color)) textView?.setTextColor(Color.parseColor(color))
    }

    class MessageBar(private val view: View, private val anchor: ViewGroup) {
        val isShown: Boolean get() = view.isShown
        fun dismiss() = anchor.removeView(view)
    }
}
