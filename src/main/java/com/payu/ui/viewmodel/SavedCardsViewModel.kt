/*
 * Holds every saved card and the part of it shown, and tells the fragment through LiveData what to
 * redraw. Construction copies the SavedCardOption entries of params["PayUSavedCards"], shows the
 * first VISIBLE_CARDS and selects the index remembered in ChargeUtils.lastCardIndex; initialize
 * switches to the manage list, showing all. showCards rebuilds visibleSavedCards and the view-more
 * flag together. As the deletion listener it removes a card, reshows at the same count and clamps
 * the selection, or asks for the fragment to be replaced once no card is left.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.ErrorResponse
import com.payu.base.models.OnDeleteSavedOptionListener
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.model.utils.ChargeUtils

/**
 * State of the saved cards screen: the cards from "PayUSavedCards", the first few of them shown until
 * "view more", the remembered card index, and the answers of a deletion through the API layer.
 */
class SavedCardsViewModel(application: Application, params: HashMap<String, Any?>) :
    AndroidViewModel(application), OnDeleteSavedOptionListener {

    /**
     * The Application context, so holding it keeps no activity alive.
     */
    val context: Context = application
    val hideAddNewCard = MutableLiveData<Boolean>()
    val hideManageOptions = MutableLiveData<Boolean>()
    val showAllCards = MutableLiveData<Boolean>()
    val hideSavedCardsHeader = MutableLiveData<Boolean>()
    val cardsUpdate = MutableLiveData<ArrayList<SavedCardOption?>?>()
    val replaceFragment = MutableLiveData<Boolean>()
    val summaryTitle = MutableLiveData<String?>()
    val dismissSheet = MutableLiveData<Boolean>()
    val showProgress = MutableLiveData<Boolean>()
    val errorResponse = MutableLiveData<ErrorResponse>()
    val transparentVisible = MutableLiveData<Boolean>()
    val savedOptionLabel = MutableLiveData<String?>()
    val viewMoreVisible = MutableLiveData<Boolean>()
    val cardIndexLoaded = MutableLiveData<Boolean>()
    val viewMoreText = MutableLiveData<String?>()
    val addNewCardText = MutableLiveData<String?>()
    val showManageText = MutableLiveData<Boolean>()
    val cardIndexChanged = MutableLiveData<Boolean>()

    /**
     * visibleSavedCards is always a fresh prefix copy of this list.
     */
    val allSavedCards = ArrayList<SavedCardOption?>()
    var visibleSavedCards = ArrayList<SavedCardOption?>()
    var selectedIndex: Int? = null
    var selectedCard: SavedCardOption? = null
    var selectedCardToken: String? = null
    /**
     * Kept so a deletion reshows the same number of rows; Int.MAX_VALUE once expanded.
     */
    private var shownCount = VISIBLE_CARDS

    init {
        (params["PayUSavedCards"] as? ArrayList<*>)?.filterIsInstanceTo(allSavedCards)
        showCards(VISIBLE_CARDS)
        selectIndex(ChargeUtils.lastCardIndex)
    }

    /** Manage mode: every card is shown and the manage list's remembered index is used. */
    fun initialize() {
        showCards(Int.MAX_VALUE)
        selectIndex(ChargeUtils.lastManageCardIndex)
    }

    fun onViewMoreTextClicked(text: String) {
        // Compares with the localised label, so only the view-more text expands the list.
        if (text == context.getString(R.string.payu_view_more_cards)) showCards(Int.MAX_VALUE)
    }

    /** Loads the card at the index as the selected one, showing all cards when it lies past the shown ones. */
    fun loadCardIndex(index: Int, initiatedFrom: String) {
        // An index out of range leaves selectedCard and its token null; initiatedFrom is not read.
        selectedCard = allSavedCards.getOrNull(index)
        selectedCardToken = selectedCard?.cardToken
        // Example: 3 of 5 shown and index 4 loaded, so all 5 are shown.
        if (index >= visibleSavedCards.size && selectedCard != null) showCards(Int.MAX_VALUE)
        cardIndexLoaded.value = true
    }

    private fun showCards(count: Int) {
        shownCount = count
        visibleSavedCards = ArrayList(allSavedCards.take(count))
        cardsUpdate.value = visibleSavedCards
        // Example: 5 cards at count 3 gives true; at Int.MAX_VALUE take returns all 5, so false.
        viewMoreVisible.value = allSavedCards.size > visibleSavedCards.size
        viewMoreText.value = context.getString(R.string.payu_view_more_cards)
    }

    private fun selectIndex(index: Int?) {
        // Clamped into range: 5 cards with index 7 gives 4, null gives 0, and no cards gives null.
        selectedIndex = if (allSavedCards.isEmpty()) null else (index ?: 0).coerceIn(0, allSavedCards.size - 1)
        cardIndexChanged.value = selectedIndex != null
    }

    override fun showProgressDialog(show: Boolean) {
        showProgress.value = show
    }

    override fun onSavedOptionDeleted(option: SavedCardOption) {
        // remove uses equals and takes out the first equal entry.
        allSavedCards.remove(option)
        if (allSavedCards.isEmpty()) {
            selectedIndex = null
            replaceFragment.value = true
            return
        }
        // Reuses the remembered count, so an expanded list stays expanded.
        showCards(shownCount)
        // Example: index 4 of 5 cards, one deleted, gives 3.
        selectedIndex = selectedIndex?.coerceAtMost(allSavedCards.size - 1)
        // The fragment reloads its selected index into the shortened list.
        cardIndexLoaded.value = false
    }

    override fun onError(errorResponse: ErrorResponse) {
        this.errorResponse.value = errorResponse
    }

    companion object {
        /**
         * Rows shown before "view more" is tapped.
         */
        const val VISIBLE_CARDS = 3
    }
}
