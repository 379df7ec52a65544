/*
 * Derives from params the lists and flags of the net banking, UPI and offers screen and exposes
 * them as LiveData the fragment observes. init takes one of three paths: an offers list fills only
 * quickOptionsList; a UPI type sets the UPI, TEZOMNI and offer flags and a banks list without
 * those header entries; any other type shows every option and the currency header when an MCP code
 * is present. search and clearSearch then only push values that the fragment turns into filtering
 * and view changes. Fields not set here hold no value until set.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.UiUtils

/**
 * The net banking screen's state: its options (or the offers' quick options) and its search.
 * "MCP" (multi-currency) among the options shows the currency header.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class NetBankingViewModel(application: Application?, params: HashMap<String, Any?>) : ViewModel() {

    val searchText = MutableLiveData<String?>()
    val searchIconified = MutableLiveData<Boolean>()
    val hideKeyboardRequested = MutableLiveData<Boolean>()
    val searchHintDrawable = MutableLiveData<Boolean>()
    val searchViewWidth = MutableLiveData<Int>()
    val refreshBanks = MutableLiveData<Boolean>()
    val searchCloseVisible = MutableLiveData<Boolean>()
    val allBanksTitleVisible = MutableLiveData<Boolean>()
    val searchFilter = MutableLiveData<String?>()
    val searchButtonMarginRequested = MutableLiveData<Boolean>()
    val allBanksTitleText = MutableLiveData<String?>()
    val focusSearch = MutableLiveData<Boolean>()
    val upiVisible = MutableLiveData<Boolean>()
    val tezomniVisible = MutableLiveData<Boolean>()
    val offerTextVisible = MutableLiveData<Boolean>()
    val currencySelectionVisible = MutableLiveData<Boolean>()
    val banksList = MutableLiveData<ArrayList<PaymentOption>?>()
    val quickOptionsList = MutableLiveData<ArrayList<PaymentOption>?>()
    val searchViewVisible = MutableLiveData<Boolean>()
    val searchLayoutVisible = MutableLiveData<Boolean>()
    val siSummaryTitleText = MutableLiveData<String?>()

    /**
     * as? checks only that the value is an ArrayList, not its elements; a missing or other value
     * gives null.
     */
    val paymentOptions: ArrayList<PaymentOption>? = params["allBanksList"] as? ArrayList<PaymentOption>
    private val paymentType = params["paymentType"] as? PaymentType
    /**
     * SI applies only to net banking with payUSIParams present.
     */
    val isSi: Boolean =
        paymentType == PaymentType.NB && SdkUiInitializer.getApiLayer()?.payUPaymentParams?.payUSIParams != null

    init {
        val offers = params["offersList"] as? ArrayList<OfferInfo>
        // Offers win over paymentType: with an offers list banksList stays unset.
        if (offers != null) {
            // Options of every offer in order, duplicates kept: offers [A, B] and [B, C] give A,
            // B, B, C.
            quickOptionsList.value = ArrayList(offers.flatMap { it.paymentOptions.orEmpty() })
        } else if (paymentType == PaymentType.UPI) {
            upiVisible.value = UiUtils.containsType(paymentOptions, PaymentType.UPI)
            tezomniVisible.value = UiUtils.containsCode(paymentOptions, "TEZOMNI")
            // Needs both an amount of at least 1 and an offer covering UPI; an amount of "0.50"
            // gives false.
            offerTextVisible.value = UiUtils.isValidForUpi() && UiUtils.isOptionAvailable("UPI", PaymentType.UPI)
            // Null options give a null list.
            banksList.value = paymentOptions?.let { UiUtils.filterDisplayable(it) }
        } else {
            banksList.value = paymentOptions
            // Example: a list holding an option with bankCode "MCP" shows the currency header.
            currencySelectionVisible.value = UiUtils.containsCode(paymentOptions, "MCP")
        }
        // SI summary: the last custom note for net banking, as the saved cards screen picks its own
        if (isSi) siSummaryTitleText.value = SdkUiInitializer.getApiLayer()?.config?.customNoteDetails
            ?.lastOrNull { it.custom_note_category?.contains(PaymentType.NB) == true }?.custom_note
    }

    fun search(text: String?) {
        // The raw text is passed on; the adapters' filters trim it.
        searchFilter.value = text
        // The close button shows only with text, the all-banks title only without.
        searchCloseVisible.value = !text.isNullOrEmpty()
        allBanksTitleVisible.value = text.isNullOrEmpty()
    }

    /**
     * Back to the collapsed search icon with every option shown.
     */
    fun clearSearch() {
        // An empty filter shows every option, since the filters keep all rows for a blank term.
        searchFilter.value = ""
        searchIconified.value = true
        searchViewWidth.value = ViewGroup.LayoutParams.WRAP_CONTENT
        searchCloseVisible.value = false
        allBanksTitleVisible.value = true
        searchButtonMarginRequested.value = true
        // Set after the layout values so the fragment collapses the view before hiding the
        // keyboard.
        hideKeyboardRequested.value = true
    }
}
