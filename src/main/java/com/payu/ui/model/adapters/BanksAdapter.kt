/*
 * Shows bank payment options as rows and reports taps to its listener. The adapter keeps every
 * option in allOptions and the rows it draws in shownOptions; BanksAdapterFilter replaces
 * shownOptions and refresh puts allOptions back. Which option is checked is tracked by object
 * identity in checkedOption, and each bind compares against it, so one full redraw moves the radio
 * mark. On a switch the listener hears the old option unchecked before the new one is checked.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.R

/**
 * Rows of bank options. A tap on an EMI option selects it; on any other option it checks it (one
 * at a time) or unchecks it.
 */
class BanksAdapter(
    private val activity: FragmentActivity?,
    private val listener: BanksAdapterListener,
    private val paymentType: PaymentType?,
    private val allOptions: ArrayList<PaymentOption>,
    @Suppress("unused") private val paymentState: PaymentState?
) : RecyclerView.Adapter<BanksAdapter.ViewHolder>() {

    /**
     * Starts as the very same list object as allOptions; the filter swaps in a new list and
     * refresh swaps the original back.
     */
    private var shownOptions: List<PaymentOption> = allOptions
    /**
     * Compared with ===, so an equal but distinct option object does not count as checked; null
     * means no option is checked.
     */
    private var checkedOption: PaymentOption? = null

    init {
        // Called from the constructor, so the listener hears this before any row is created or
        // bound.
        listener.onNetBankingReady()
    }

    interface BanksAdapterListener {
        fun onNetBankingReady()
        fun setProgressVisible(visible: Boolean)
        fun setNoResultsVisible(visible: Boolean, searchTerm: String)
        fun onPaymentOptionSelected(paymentOption: PaymentOption)
        fun onPaymentOptionChecked(paymentOption: PaymentOption, isChecked: Boolean)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes holder creation throw if payu_bank_item lacks tvBankName or rbBank.
         */
        val name: TextView = view.findViewById(R.id.tvBankName)!!
        val check: RadioButton = view.findViewById(R.id.rbBank)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity ?: parent.context).inflate(R.layout.payu_bank_item, parent, false))

    override fun getItemCount(): Int = shownOptions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = shownOptions[position]
        holder.name.text = option.bankName
        // Every row is rebound on a change, which is how a previously checked row loses its mark.
        holder.check.isChecked = option === checkedOption
        holder.itemView.setOnClickListener { onOptionClicked(option) }
    }

    private fun onOptionClicked(option: PaymentOption) {
        // An EMI screen or an EMIOption row goes straight to selection and leaves checkedOption
        // untouched.
        if (paymentType == PaymentType.EMI || option is EMIOption) {
            listener.onPaymentOptionSelected(option)
            return
        }
        val previous = checkedOption
        // Trace: nothing checked, tap A gives checked A and (A, true); tap B gives checked B, (A,
        // false), then (B, true); tap B again gives nothing checked and only (B, false).
        checkedOption = if (previous === option) null else option
        previous?.let { listener.onPaymentOptionChecked(it, false) }
        if (previous !== option) listener.onPaymentOptionChecked(option, true)
        // A full redraw so both the old and the new row update their radio button.
        notifyDataSetChanged()
    }

    /**
     * Shows every option again.
     */
    fun refresh() {
        // checkedOption is kept, so a checked option still shows checked when it reappears.
        shownOptions = allOptions
        notifyDataSetChanged()
    }

    fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    /**
     * Keeps the options whose name holds the text (any case) and reports whether none is left.
     */
    class BanksAdapterFilter(private val adapter: BanksAdapter) {
        fun filter(text: String?) {
            val term = text?.trim().orEmpty()
            // Case-insensitive match; a blank term keeps every option, and an option with a null
            // bankName is kept only for a blank term.
            adapter.shownOptions = adapter.allOptions.filter { it.bankName?.contains(term, true) == true || term.isEmpty() }
            adapter.notifyDataSetChanged()
            // Example: "zz" on ["Axis", "HDFC"] leaves no rows and shows no-results with "zz"; a
            // blank term never shows it.
            adapter.listener.setNoResultsVisible(adapter.shownOptions.isEmpty() && term.isNotEmpty(), term)
        }
    }
}
