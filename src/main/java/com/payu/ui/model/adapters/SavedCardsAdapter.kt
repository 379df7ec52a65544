/*
 * Binds saved cards to rows of card number and bank name, with a delete control shown only in
 * manage mode. updateCards replaces the whole list and isManageMode is a plain public flag;
 * neither notifies the RecyclerView, so the caller must ask for a redraw before the change shows.
 * The context and sharedViewModel arguments are not kept.
 */
package com.payu.ui.model.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.viewmodel.SharedViewModel

/** Rows of saved cards; in manage mode each row offers its delete control. */
class SavedCardsAdapter(
    context: Context?,
    sharedViewModel: SharedViewModel?,
    private val listener: Listener,
    private var cards: ArrayList<SavedCardOption?>,
    var isManageMode: Boolean
) : RecyclerView.Adapter<SavedCardsAdapter.CardViewHolder>() {

    interface Listener {
        fun onDeleteClicked(position: Int, card: SavedCardOption?)
    }

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardNumber: TextView = view.findViewById(R.id.tvSavedCardNumber)
        val bankName: TextView = view.findViewById(R.id.tvSavedCardBank)
        val delete: TextView = view.findViewById(R.id.tvDeleteCard)
    }

    fun updateCards(cards: ArrayList<SavedCardOption?>?) {
        // Copies into a new list so later edits to the caller's list do not change the rows; null
        // gives an empty list.
        this.cards = ArrayList(cards ?: arrayListOf())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_saved_card_item, parent, false))

    override fun getItemCount() = cards.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        // Entries may be null; a null card leaves both texts empty.
        val card = cards[position]
        holder.cardNumber.text = card?.cardNumber
        holder.bankName.text = card?.bankName
        holder.delete.visibility = if (isManageMode) View.VISIBLE else View.GONE
        // Reads adapterPosition when clicked rather than the bound position, so it follows moves;
        // during removal it can be RecyclerView.NO_POSITION (-1).
        holder.delete.setOnClickListener { listener.onDeleteClicked(holder.adapterPosition, card) }
    }
}
