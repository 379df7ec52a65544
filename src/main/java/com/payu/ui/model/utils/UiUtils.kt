/*
 * Helpers the checkout screens use to look into option lists by bank code or type, build a payment
 * model and test amount and offer rules. A bank code is read from each option's otherParams under
 * "bankCode"; the UPI and offer checks read global state from SdkUiInitializer and InternalConfig.
 */
package com.payu.ui.model.utils

import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.SdkUiInitializer
import java.util.Locale

object UiUtils {

    /**
     * Null or empty list gives null.
     */
    fun pickFirstOption(options: ArrayList<PaymentOption>?): PaymentOption? = options?.firstOrNull()

    /**
     * toString lets a non-string value still compare; a missing map or key gives null.
     */
    fun bankCode(option: PaymentOption): String? = option.otherParams?.get("bankCode")?.toString()

    /**
     * A null list gives false.
     */
    fun containsCode(options: ArrayList<PaymentOption>?, code: String): Boolean =
        options?.any { bankCode(it) == code } == true

    fun containsType(options: ArrayList<PaymentOption>?, type: PaymentType): Boolean =
        options?.any { it.paymentType == type } == true

    /**
     * Builds a fresh model on each call.
     */
    fun createPaymentModel(option: PaymentOption, flowState: PaymentFlowState): PaymentModel =
        PaymentModel().apply {
            paymentOption = option
            paymentFlowState = flowState
        }

    /**
     * UPI takes amounts from 1 rupee up.
     */
    fun isValidForUpi(): Boolean =
        (SdkUiInitializer.getApiLayer()?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0) >= 1.0

    /**
     * Whether the selected offer covers the option with this bank code and type.
     */
    fun isOptionAvailable(code: String, type: PaymentType): Boolean =
        InternalConfig.offerInfo?.paymentOptions?.any { bankCode(it) == code && it.paymentType == type } == true

    /**
     * The rows of a list: UPI ID and phone (TEZOMNI) entries show in the header instead.
     */
    fun filterDisplayable(options: ArrayList<PaymentOption>): ArrayList<PaymentOption> =
        ArrayList(options.filter { bankCode(it) != "UPI" && bankCode(it) != "TEZOMNI" })

    /**
     * A null map gives null.
     */
    fun getOtherParam(key: String, otherParams: HashMap<String, Any>?): Any? = otherParams?.get(key)

    /**
     * Locale.US keeps a dot as decimal separator: "12.5" gives "12.50", while null or "abc" gives
     * "".
     */
    fun formatAmount(amount: String?): String =
        amount?.toDoubleOrNull()?.let { String.format(Locale.US, "%.2f", it) } ?: ""
}
