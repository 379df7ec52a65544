/*
 * Screens publish checkout events by calling the setter methods, and each one writes a new value
 * into one of the public LiveData fields that the activity's observers react to. Each write
 * replaces the previous value. LiveData's setValue must run on the main thread, so background work
 * has to switch threads before calling these methods. updateCharges writes charge before siFlow,
 * so charge observers fire first.
 */
package com.payu.ui.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.ui.model.models.FragmentRequest
import com.payu.ui.model.utils.ChargeUtils

/**
 * The activity-wide state the checkout screens share; the checkout's activity observes it.
 */
class SharedViewModel : ViewModel() {

    val analyticsTag = MutableLiveData<String>()
    val offerInfoVisible = MutableLiveData<Boolean>()
    val paymentOptionsUpdated = MutableLiveData<Boolean>()
    val banksUpdated = MutableLiveData<Event>()
    val fragmentAdded = MutableLiveData<Pair<Fragment, String>>()
    val offerChangeRequested = MutableLiveData<Event>()
    val siFlow = MutableLiveData<Boolean>()
    val offerApplied = MutableLiveData<Boolean>()
    val optionsList = MutableLiveData<Pair<ArrayList<PaymentOption>?, PaymentType>>()
    val charge = MutableLiveData<Double?>()
    val fragmentNavigation = MutableLiveData<FragmentRequest>()
    val closeSavedCards = MutableLiveData<Boolean>()
    val sodexoCards = MutableLiveData<ArrayList<SavedCardOption?>?>()

    fun setAnalyticsTag(tag: String) {
        analyticsTag.value = tag
    }

    fun addFragment(fragment: Fragment, tag: String) {
        fragmentAdded.value = Pair(fragment, tag)
    }

    fun changeOffer() {
        // Each call sets a new Event instance, so every change request reaches observers as a
        // distinct value.
        offerChangeRequested.value = Event()
    }

    fun setSiFlow(isSi: Boolean) {
        siFlow.value = isSi
    }

    fun setOfferApplied(applied: Boolean) {
        offerApplied.value = applied
    }

    fun showOptionsList(options: ArrayList<PaymentOption>?, paymentType: PaymentType) {
        optionsList.value = Pair(options, paymentType)
    }

    /**
     * The checked option's charge with its GST, and whether it is paid in the SI flow.
     */
    fun updateCharges(additionalCharge: Double?, gst: Double?, isSi: Boolean) {
        charge.value = ChargeUtils.getCharge(null, additionalCharge, gst)
        // siFlow is written here as well as by setSiFlow, so either path updates its observers.
        siFlow.value = isSi
    }
}
