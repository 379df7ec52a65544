/*
 * Lists the payment options that offers cover, with a case-insensitive name filter. The adapter
 * holds every option and the shown subset that QuickOptionsFilter replaces before redrawing. A row
 * tap first marks an offer applied on the shared view model, when one is given, then passes the
 * option to the listener.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.viewmodel.SharedViewModel

/**
 * Rows of the options an offer covers. A tap applies the offer and selects the option.
 */
class QuickOptionsAdapter(
    private val activity: FragmentActivity?,
    private val listener: QuickOptionsListener,
    private val allOptions: ArrayList<PaymentOption>,
    private val sharedViewModel: SharedViewModel?
) : RecyclerView.Adapter<QuickOptionsAdapter.ViewHolder>() {

    /**
     * Same object as allOptions until the filter first runs.
     */
    private var shownOptions: List<PaymentOption> = allOptions

    interface QuickOptionsListener {
        fun setNoResultsVisible(visible: Boolean, searchTerm: String)
        fun onPaymentOptionSelected(paymentOption: PaymentOption)
    }

    /**
     * The row layout's root must itself be a TextView; onCreateViewHolder casts to it and throws
     * ClassCastException otherwise.
     */
    class ViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity ?: parent.context).inflate(R.layout.payu_quick_option_item, parent, false) as TextView)

    override fun getItemCount(): Int = shownOptions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = shownOptions[position]
        holder.name.text = option.bankName
        holder.itemView.setOnClickListener {
            // Marked before the listener call, so whatever the selection sets off already sees the
            // offer applied.
            sharedViewModel?.setOfferApplied(true)
            listener.onPaymentOptionSelected(option)
        }
    }

    /**
     * Keeps the options whose name holds the text (any case) and reports whether none is left.
     */
    class QuickOptionsFilter(private val adapter: QuickOptionsAdapter) {
        fun filter(text: String?) {
            val term = text?.trim().orEmpty()
            // A blank or whitespace-only term keeps every option; options with a null bankName
            // drop out for any non-blank term.
            adapter.shownOptions = adapter.allOptions.filter { it.bankName?.contains(term, true) == true || term.isEmpty() }
            adapter.notifyDataSetChanged()
            // Example: "zz" matching nothing shows no-results with "zz"; a blank term hides it.
            adapter.listener.setNoResultsVisible(adapter.shownOptions.isEmpty() && term.isNotEmpty(), term)
        }
    }
}
