/*
 * Shows a list of saved cards, and with a flag a "manage" variant of the same list in which cards
 * can be deleted. onCreate reads the card list and flags from the arguments. onCreateView builds
 * an activity-scoped SharedViewModel and a fragment-scoped SavedCardsViewModel seeded with that
 * list, then binds view-model LiveData to visibility, text and adapter updates. Navigation goes
 * through SharedViewModel.fragmentNavigation: to a manage instance of this fragment, or to
 * AddNewCardFragment. Deleting opens a SavedCardBottomSheet whose view this fragment binds.
 * Progress dialog, snackbar, timer and last-selected indexes live in shared ChargeUtils and
 * TimerUtils state.
 */
package com.payu.ui.view.fragments

import android.app.ProgressDialog
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.CardScheme
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.SavedCardsAdapter
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.models.FragmentRequest
import com.payu.ui.model.utils.AnalyticsTracker
import com.payu.ui.model.utils.ChargeUtils
import com.payu.ui.model.utils.ColorUtils
import com.payu.ui.model.utils.TimerUtils
import com.payu.ui.model.widgets.SavedCardBottomSheet
import com.payu.ui.viewmodel.SavedCardsViewModel
import com.payu.ui.viewmodel.SharedViewModel
import com.payu.ui.viewmodel.ViewModelFactory
import java.util.concurrent.TimeUnit

class SavedCardsFragment(): Fragment(), View.OnClickListener, SavedCardBottomSheet.Listener, SavedCardsAdapter.Listener {
    private var activityViewModel: SharedViewModel? = null
    private var savedCardsViewModel: SavedCardsViewModel? = null
    private var savedCardsList: RecyclerView? = null
    private var savedCardsAdapter: SavedCardsAdapter? = null
    private var transparentLayout: RelativeLayout? = null
    private var savedCardsText: TextView? = null
    private var viewMoreCardsLayout: RelativeLayout? = null
    private var viewMoreCardsText: TextView? = null
    private var manageText: TextView? = null
    private var summaryTitleText: TextView? = null
    private var summaryTitleLayout: RelativeLayout? = null
    private var addNewCardHeaderLayout: RelativeLayout? = null
    private var manageOptionsLayout: RelativeLayout? = null
    private var savedCardsHeaderLayout: RelativeLayout? = null
    /**
     * Set from the should_hide_add_card argument; it hides the add-card header and, in
     * handleSavedCardsReplacement, makes a replace event only close the saved-cards screen.
     */
    private var shouldHideAddCard = false
    private var savedCardBottomSheet: SavedCardBottomSheet? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * True when this instance is the manage variant opened from the Manage text; it forces the
     * view-model flags set in onCreateView and hides the summary title.
     */
    private var shouldShowManageCards = false
    /**
     * Origin label that picks texts, the payment type for custom notes, and whether sodexoCards
     * updates reach the adapter; only "Cards" and one other value are recognised, and any other
     * leaves those texts unset.
     */
    private var initiatedFrom: String = "Cards"
    private var accessSavedOptionText: TextView? = null

    private var cardPosition = 0
    /**
     * Last index reported by the view model once a card is processed; loadCardIndex unwraps it
     * with !!, so it must be set before a cardIndexLoaded of false arrives.
     */
    private var selectedCardIndex: Int? = null
    /**
     * Cards passed in the arguments; also the seed for the view model, and element 0 gives the
     * payment type for the Manage analytics event.
     */
    private var paymentModes: ArrayList<PaymentMode> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val payuSavedCards: ArrayList<PaymentMode>? = it.getParcelableArrayList("PayUSavedCards")
            shouldHideAddCard = it.getBoolean("should_hide_add_card")
            // The default "Cards" is kept unless the argument is present.
            if (it.get("initiated_from") != null)
                initiatedFrom = it.getString("initiated_from").toString()
            shouldShowManageCards = it.getBoolean("should_show_manage_cards")
            // A missing card list leaves paymentModes empty instead of null.
            if (payuSavedCards != null) paymentModes = payuSavedCards
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_card, container, false)
        savedCardsList = root.findViewById(R.id.rcvSavedCards)
        transparentLayout = root.findViewById(R.id.rvTransparent)
        viewMoreCardsLayout = root.findViewById(R.id.viewMoreCards)
        manageText = root.findViewById(R.id.tvManage)
        viewMoreCardsText = root.findViewById(R.id.viewMoreCardsText)
        // init layout views
        addNewCardHeaderLayout = root.findViewById(R.id.rlHeaderAddNewCard)
        manageOptionsLayout = root.findViewById(R.id.rlManageSavedOptions)
        savedCardsHeaderLayout = root.findViewById(R.id.rlSavedCardsHeader)
        savedCardsText = root.findViewById(R.id.tvSavedCardTxt)
        summaryTitleText = root.findViewById(R.id.tv_si_summary_title)
        summaryTitleLayout = root.findViewById(R.id.tv_si_summary_title_layout)

        accessSavedOptionText = root.findViewById(R.id.tvAccessSavedOption)



        manageText?.setOnClickListener(this)
        activity?.let {
            if(it.isFinishing || it.isDestroyed) { }
            else{
                // Scoped to the activity, so every fragment of that activity shares this instance
                // and its navigation LiveData.
                activityViewModel = ViewModelProvider(it).get(SharedViewModel::class.java)
                if (activityViewModel == null) throw Exception("Invalid Activity")
                val args = HashMap<String, Any?>()
                args["PayUSavedCards"] = paymentModes
                // Scoped to this fragment, with the card list handed to the factory in the args
                // map.
                savedCardsViewModel = ViewModelProvider(this, ViewModelFactory(activity?.application, args)).get(SavedCardsViewModel::class.java)
                if (shouldShowManageCards) {
                    // Manage mode shows every card, hides the add-card header and saved-cards
                    // header, and sets hideManageOptions, which updateManageOptionsLayout turns
                    // into a visible manage-options layout.
                    savedCardsViewModel?.initialize()
                    savedCardsViewModel?.hideAddNewCard?.value = true
                    savedCardsViewModel?.hideManageOptions?.value = true
                    savedCardsViewModel?.showAllCards?.value = true
                    savedCardsViewModel?.hideSavedCardsHeader?.value = true
                }
            }
        }

        // The listener reference is kept so handleCardIndexChanged can remove it after the first
        // processed card.
        addTransparentLayoutListener(true)

        // LiveData delivers only once the view lifecycle reaches started, so the adapter created
        // below exists before the first list update arrives.
        observeViewModels()

        savedCardsViewModel?.apply {
            if (initiatedFrom == "Cards")
                addNewCardText.value = context.getString(R.string.payu_add_new_card_small)
            else if (initiatedFrom == "Sodexo")
                addNewCardText.value =
                    context.getString(R.string.payu_add_new_sodexo_card_small)

            if (initiatedFrom == "Cards")
                showManageText.value = true
            else if (initiatedFrom == "Sodexo")
                showManageText.value = false
        }

        //on view more text clicked
        viewMoreCardsLayout?.setOnClickListener {
            onViewMoreClicked(it)
        }
        //on add new card clicked
        addNewCardHeaderLayout?.setOnClickListener {
            onAddNewCardClicked(it)
        }

        // Shown only on the normal list: both flags must be false.
        addNewCardHeaderLayout?.visibility = if (!shouldHideAddCard && !shouldShowManageCards) View.VISIBLE else View.GONE

        //set layout manage and recycler view
        activity?.let{ activity ->
            if (activity.isFinishing || activity.isDestroyed) {

            }
            else{
                savedCardsList?.layoutManager = LinearLayoutManager(activity)
                // Starts empty; cards arrive later through cardsUpdate, showAllCards or
                // sodexoCards.
                savedCardsAdapter =
                    SavedCardsAdapter(context, activityViewModel, this@SavedCardsFragment, arrayListOf(), false)
                savedCardsList?.adapter = savedCardsAdapter
            }
        }

        return root
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvManage -> {
                activity?.let{ activity ->
                    if(activity.isFinishing){

                    }
                    else{
                        val navigation = activityViewModel?.fragmentNavigation
                        navigation?.let { nav ->
                            val request = FragmentRequest()
                            // The manage instance gets only the cards visible now, and no
                            // initiated_from, so it falls back to "Cards".
                            val payuSavedCards = savedCardsViewModel?.visibleSavedCards
                            val fragment = SavedCardsFragment()
                            val bundle = Bundle()
                            bundle.putParcelableArrayList("PayUSavedCards", payuSavedCards)
                            bundle.putBoolean("should_hide_add_card", shouldHideAddCard)
                            bundle.putBoolean("should_show_manage_cards", true)
                            fragment.arguments = bundle
                            request.fragment = fragment
                            val context = activity.applicationContext
                            val paymentType = paymentModes[0].type
                            val map = HashMap<String, Any>()
                            val startTime = TimerUtils.startTimeMillis
                            val currentTime = System.currentTimeMillis()
                            // Whole seconds since the last tracked action: start at 10000 ms and
                            // now at 12750 ms gives 2, logged as "2" and 2000 ms, so the
                            // millisecond field drops the remainder.
                            val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(
                                currentTime - startTime
                            )
                            map["Time"] = elapsedSeconds.toString()
                            map["Time milliseconds"] = elapsedSeconds.toString().toInt() * 1000
                            map["CTA type"] = "Action"
                            map["CTA page"] = "L2 " + paymentType
                            map["CTA name"] = "Manage Cards"
                            AnalyticsTracker.trackEvent(
                                context, "Manage Card",
                                map
                            )
                            // Resets the shared timer so the next tracked action measures from
                            // this click.
                            TimerUtils.startTimeMillis = System.currentTimeMillis()
                            // Setting the shared navigation value hands the request to whoever
                            // observes it.
                            nav.value = request
                        }
                    }
                }
            }
        }
    }

    private fun setViewMoreCardsText(text: String?) {
        viewMoreCardsText?.text = text
    }

    private fun setSavedCardsText(text: String?) {
        savedCardsText?.text = text
    }

    private fun setAccessSavedOptionText(text: String?) {
        accessSavedOptionText?.text = text
    }

    private fun showSummaryTitle(text: String?) {
        // Shows the title only for non-empty text outside manage mode; it never hides it again, so
        // a later empty title leaves the old one shown.
        if (text?.isNotEmpty() == true && !shouldShowManageCards) {
            summaryTitleLayout?.visibility = View.VISIBLE
            summaryTitleText?.text = text
        }
    }

    private fun dismissBottomSheet(dismiss: Boolean) {
        // Triggered by the view model's dismissSheet, for example after a delete is confirmed
        // online.
        if(dismiss)
            savedCardBottomSheet?.dismiss()
    }

    private fun onViewMoreClicked(view: View) {
        activity?.let{ activity ->
            if(activity.isFinishing){

            }
            else{
                val context = activity.applicationContext
                when (viewMoreCardsText?.text.toString()) {
                    context.getString(R.string.payu_view_more_cards) -> {
                    }
                }
            }
        }


        // Passes the label currently shown, so the view model gets the list state as the user sees
        // it.
        savedCardsViewModel?.onViewMoreTextClicked(viewMoreCardsText?.text.toString())
    }

    private fun onAddNewCardClicked(view: View) {
        activity?.let { activity ->
            if (activity.isFinishing) {

            }
            else {
                val context = activity.applicationContext
                // Marks the shared timer active before the event below is logged.
                TimerUtils.isTimerActive = true
                val trackingMap = HashMap<String, Any>()
                val startTime = TimerUtils.startTimeMillis
                val currentTime = System.currentTimeMillis()
                val timeDifference =
                    currentTime - startTime
                val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(
                    timeDifference
                )
                trackingMap["Time"] = elapsedSeconds.toString()
                trackingMap["Time milliseconds"] =
                    elapsedSeconds.toString().toInt() * 1000
                trackingMap["CTA name"] = "Add Card"
                // This page value has no space between "L2" and the type, unlike the Manage Cards
                // event.
                trackingMap["CTA page"] =
                    "L2" + PaymentType.CARD
                trackingMap["CTA type"] = "Action"
                trackingMap["Offer applied"] = false
                AnalyticsTracker.trackEvent(
                    context,
                    "L2 Proceed clicked",
                    trackingMap
                )
                TimerUtils.startTimeMillis = System.currentTimeMillis()
            }
        }
        // Navigation runs even when the activity is finishing; only the analytics step depends on
        // that check.
        val request = FragmentRequest()
        val fragment = AddNewCardFragment()
        val bundle = Bundle()
        bundle.putSerializable("initiated_from", initiatedFrom)
        fragment.arguments = bundle
        request.fragment = fragment
        activityViewModel?.fragmentNavigation?.value = request
    }

    private fun toggleViewMoreLayout(visible: Boolean) {
        if (visible) viewMoreCardsLayout?.visibility = View.VISIBLE
        else viewMoreCardsLayout?.visibility = View.GONE
    }

    private fun refreshCardIndexOnLoad(refresh: Boolean) {
        // Only a false value reloads, using the index saved by handleCardIndexChanged.
        if (!refresh) savedCardsViewModel?.loadCardIndex(selectedCardIndex!!, initiatedFrom)
    }

    private fun toggleProgressDialog(show: Boolean) {
        if (show) {
            context?.let {
                // A single dialog is kept in ChargeUtils and shared across screens; show reuses it
                // if present, and hide dismisses it and drops the reference so the next show
                // builds one with the current context.
                if (ChargeUtils.progressDialog == null) {
                    ChargeUtils.progressDialog = ProgressDialog(it)
                    ChargeUtils.progressDialog?.setMessage(it.getString(R.string.payu_please_wait))
                    ChargeUtils.progressDialog?.setCancelable(false)
                    ChargeUtils.progressDialog?.show()
                } else ChargeUtils.progressDialog?.show()
            }
        } else {
            if (ChargeUtils.progressDialog?.isShowing == true) {
                ChargeUtils.progressDialog?.dismiss()
                ChargeUtils.progressDialog = null
            }
        }
    }

    private fun addTransparentLayoutListener(add: Boolean) {
        if (add) transparentLayout?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(
                TransparentLayoutListener(this).also { listener -> globalLayoutListener = listener }
            )
        }
    }

    private fun updateManageTextColor(show: Boolean) {
        if (show) {
            manageText?.visibility = View.VISIBLE

            val context = requireContext()
            val tv = manageText
            val primaryColor = SdkUiInitializer.apiLayer?.getConfig()?.getPrimaryColor()

            // A configured primary colour is used only if present and accepted by ColorUtils;
            // otherwise the SDK's colour resource applies.
            if (!primaryColor.isNullOrEmpty() && ColorUtils.isValidColor(primaryColor)) {
                tv?.setTextColor(Color.parseColor(primaryColor))
            } else {
                val colorRes = R.color.one_payu_colorPrimary
                tv?.setTextColor(ContextCompat.getColor(context, colorRes))
            }
        } else {
            manageText?.visibility = View.GONE
        }
    }

    private fun updateAddNewCardLayout(hide: Boolean) {
        // Skipped only when both flags are true; in every other case the LiveData value decides
        // visibility.
        if (!shouldHideAddCard || !shouldShowManageCards)
            addNewCardHeaderLayout?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    private fun updateManageOptionsLayout(hide: Boolean) {
        // True makes the layout visible, so manage mode, which sets hideManageOptions true, shows
        // it.
        manageOptionsLayout?.visibility = if (hide) View.VISIBLE else View.GONE
    }

    private fun updateSavedCardsHeader(hide: Boolean) {
        savedCardsHeaderLayout?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    private fun handleSavedCardsReplacement(replace: Boolean) {
        // With the add-card option hidden, a replace event only closes the saved-cards screen,
        // whatever its value.
        if (shouldHideAddCard) {
            activityViewModel?.closeSavedCards?.value = true
            activityViewModel?.closeSavedCards?.value = true
        } else if (replace) {
            activityViewModel?.closeSavedCards?.value = true
            activityViewModel?.fragmentNavigation?.let {
                val request = FragmentRequest()
                val fragment = AddNewCardFragment()
                val bundle = Bundle()
                bundle.putSerializable("initiated_from", initiatedFrom)
                fragment.arguments = bundle
                request.fragment = fragment
                // Off the back stack and tagged, so going back skips the saved-cards screen this
                // replaces.
                request.addToBackStack = false
                request.tag = "ReplacedFragment"
                it.value = request
            }
        }
    }

    private fun updateSavedCardsList(showAll: Boolean) {
        if (showAll) {
            // Manage view: all cards with the adapter in manage mode; the normal view uses the
            // visible subset. The full notify redraws every row, because the adapter's mode
            // changes too.
            savedCardsAdapter?.updateCards(savedCardsViewModel?.allSavedCards)
            savedCardsAdapter?.isManageMode = true
            savedCardsAdapter?.notifyDataSetChanged()
        } else {
            savedCardsAdapter?.updateCards(savedCardsViewModel?.visibleSavedCards)
            savedCardsAdapter?.isManageMode = false
            savedCardsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows the error as a snackbar with the card icon, anchored on the host activity.
     */
    private fun showError(errorResponse: ErrorResponse) {
        ChargeUtils.showSnackbar(
            errorResponse.errorMessage,
            R.drawable.payu_cards,
            activity
        )
    }

    /**
     * Public entry point that starts handling cardIndexChanged.
     */
    fun observeCardIndex() {
        // Tied to the view's lifecycle, so it stops with the view and a recreated view observes once.
        savedCardsViewModel?.cardIndexChanged?.observe(viewLifecycleOwner){ handleCardIndexChanged(it) }
    }

    private fun updateSodexoCards(value: ArrayList<SavedCardOption?>?) {
        // Applies sodexoCards only when opened from the non-card origin, so the shared list cannot
        // overwrite an ordinary card list.
        if (context != null && initiatedFrom == "Sodexo") {
            savedCardsAdapter?.updateCards(value)
            savedCardsAdapter?.notifyDataSetChanged()
        }
    }

    private fun handleCardIndexChanged(cardProcessed: Boolean) {
        // Ignores false; on true it records the index, fixes the header label and title, and
        // reloads the index.
        if (cardProcessed) {
            selectedCardIndex = savedCardsViewModel?.selectedIndex
            // The normal list and the manage list keep separate last indexes in ChargeUtils;
            // onDestroy resets both to 0.
            if (!shouldHideAddCard && !shouldShowManageCards)
                ChargeUtils.lastCardIndex = selectedCardIndex
            else
                ChargeUtils.lastManageCardIndex = selectedCardIndex
            // Removing the layout listener after the first processed card stops it from acting on
            // later layouts.
            transparentLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(
                globalLayoutListener
            )
            savedCardsViewModel?.apply {
                if (shouldHideAddCard)
                    savedOptionLabel.value = context.getString(R.string.payu_saved_option)
                else
                    savedOptionLabel.value =
                        context.getString(R.string.payu_saved_card)
                val paymentType = if (initiatedFrom == "Sodexo") {
                    PaymentType.SODEXO
                } else {
                    PaymentType.CARD
                }
                // Last custom note configured for this payment type; empty list gives no title
                val customNoteDetails = SdkUiInitializer.apiLayer?.config?.customNoteDetails
                var customNote: String? = null
                // With no config list at all the note becomes "" and the title stays hidden. An
                // empty list leaves it null. Otherwise the last matching note wins: notes A and B,
                // both for CARD, give B.
                if (customNoteDetails?.isEmpty() != true) {
                    customNote = ""
                    customNoteDetails?.forEach { note ->
                        if (note.custom_note_category != null && note.custom_note_category?.contains(paymentType) == true)
                            customNote = note.custom_note
                    }
                }
                summaryTitle.value = customNote

            }
            // Requires selectedIndex to have been non-null when cardProcessed is true.
            savedCardsViewModel?.loadCardIndex(selectedCardIndex!!, initiatedFrom)
        }
    }

    private fun onConfirmDeleteClicked(bottomSheet: SavedCardBottomSheet, view: View) {
        activity?.let {
            if (it.isFinishing) { }
            else{
                // Online: dismissSheet closes the sheet through its observer and the delete runs
                // with the view model as callback. Offline: the sheet closes, a connectivity
                // receiver is registered on the application context, and a no-internet snackbar
                // shows.
                if (ChargeUtils.isNetworkAvailable(context)) {
                    ChargeUtils.dismissNetworkSnackbar()
                    savedCardsViewModel?.apply {
                        dismissSheet.value = true
                        // Inside apply, this is the SavedCardsViewModel, which receives the delete
                        // result.
                        selectedCard?.let { card -> SdkUiInitializer.apiLayer?.deleteSavedOption(card, this) }
                    }
                } else {
                    bottomSheet.dismiss()
                    val context = requireContext().applicationContext
                    NetworkManager.receiver = NetworkManager.ConnectivityReceiver()
                    context?.registerReceiver(
                        NetworkManager.receiver,
                        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                    )
                    ChargeUtils.showSnackbar(
                        resources.getString(R.string.payu_no_internet_connection),
                        R.drawable.payu_no_internet,
                        activity
                    )
                }
            }
        }

    }

    private fun onCancelClicked(view: View) {
        activity?.let {
            // Cancelling just closes the sheet; the selected card stays in the view model until
            // the next delete click.
            if (it.isFinishing) { }
            else savedCardBottomSheet?.dismiss()
        }
    }

    private fun observeViewModels() {
        savedCardsViewModel?.apply {
            // Each LiveData below maps one-to-one onto a private handler in this class.
            hideAddNewCard.observe(viewLifecycleOwner) {
                updateAddNewCardLayout(it)
            }
            hideManageOptions.observe(viewLifecycleOwner) {
                updateManageOptionsLayout(it)
            }
            hideSavedCardsHeader.observe(viewLifecycleOwner) {
                updateSavedCardsHeader(it)
            }
            showAllCards.observe(viewLifecycleOwner) {
                updateSavedCardsList(it)
            }
            // Every observer follows the view lifecycle, so a recreated view does not add a second
            // set.
            cardsUpdate.observe(viewLifecycleOwner) { updateAdapterList(it) }
            replaceFragment.observe(viewLifecycleOwner) { handleSavedCardsReplacement(it) }
            summaryTitle.observe(viewLifecycleOwner) { showSummaryTitle(it)}
            dismissSheet.observe(viewLifecycleOwner) { dismissBottomSheet(it) }
            showProgress.observe(viewLifecycleOwner) { toggleProgressDialog(it) }
            errorResponse.observe(viewLifecycleOwner) { showError(it) }
            transparentVisible.observe(viewLifecycleOwner) { addTransparentLayoutListener(it) }
            savedOptionLabel.observe(viewLifecycleOwner){ setSavedCardsText(it) }
            viewMoreVisible.observe(viewLifecycleOwner){ toggleViewMoreLayout(it) }
            cardIndexLoaded.observe(viewLifecycleOwner){ refreshCardIndexOnLoad(it) }
            viewMoreText.observe(viewLifecycleOwner){ setViewMoreCardsText(it) }
            addNewCardText.observe(viewLifecycleOwner){ setAccessSavedOptionText(it) }
            showManageText.observe(viewLifecycleOwner){ updateManageTextColor(it) }
        }
        // Shared activity-level card list, filtered by origin in updateSodexoCards.
        activityViewModel?.sodexoCards?.observe(viewLifecycleOwner) { updateSodexoCards(it) }
    }

    private fun updateAdapterList(value: ArrayList<SavedCardOption?>?) {
        // Needs both the shared view model and an attached context before it touches the adapter.
        if (activityViewModel != null && context != null) {
            savedCardsAdapter?.updateCards(value)
            savedCardsAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDeleteClicked(position: Int, card: SavedCardOption?) {
        val layoutId = R.layout.layout_delete_saved_option
        activity?.let{ activity ->
            if (activity.isFinishing || activity.isDestroyed) { }
            else{
                // The sheet is told which layout to inflate through the layoutId argument.
                val bottomSheet = SavedCardBottomSheet()
                val bundle = Bundle()
                bundle.putInt("layoutId", layoutId)
                bottomSheet.arguments = bundle
                savedCardBottomSheet = bottomSheet
                val fragmentManager = activity.supportFragmentManager
                // show() commits a transaction that runs later, so setting the listener and the
                // selected card after this call still comes before the sheet's view exists.
                bottomSheet.show(fragmentManager, "savedCardBottomSheet")
                savedCardBottomSheet?.setListener(this)
            }
        }
        savedCardsViewModel?.apply {
            // bindBottomSheetView and the confirm handler read this card and token.
            selectedCard = card
            selectedCardToken = card?.cardToken
        }
    }

    /**
     * Fills the delete sheet with the selected card's bank, type, number and icon, then wires
     * confirm and cancel.
     */
    override fun bindBottomSheetView(view: View, bottomSheet: SavedCardBottomSheet) {
        val cardIconImage = view.findViewById<ImageView>(R.id.ivCardIssuerIcon)
        val bankNameText = view.findViewById<TextView>(R.id.tvBankName)
        val cardSchemeText = view.findViewById<TextView>(R.id.tvCardScheme)
        val cardNumberText = view.findViewById<TextView>(R.id.tvCardNumber)
        val confirmText = view.findViewById<TextView>(R.id.tvYes)
        val cancelText = view.findViewById<Button>(R.id.btnNo)
        val cancelBottomSheetLayout = view.findViewById<RelativeLayout>(R.id.rlOtherOption)

        //Add color to cancel button text
        val context = requireContext()
        val primaryColor = SdkUiInitializer.apiLayer?.getConfig()?.getPrimaryColor()
        // The cancel button takes the configured primary colour, falling back to the SDK's colour
        // resource, and the configured base text colour.
        ChargeUtils.setButtonColor(context, cancelText,primaryColor,
            R.color.one_payu_colorPrimary)
        val baseTextColor = SdkUiInitializer.apiLayer?.getConfig()?.getBaseTextColor()
        ChargeUtils.setTextColor(cancelText, baseTextColor)

        savedCardsViewModel?.run {
            selectedCard?.let { card ->
                val cardNumber = card.getCardNumber()
                val formattedNumber: String?
                when (card?.getCardBinInfo()?.cardScheme) {
                    CardScheme.AMEX -> {
                        formattedNumber =
                            cardNumber?.substring(
                                0,
                                4
                            ) + ' ' + cardNumber?.substring(
                                4,
                                10
                            ) + ' ' + cardNumber?.substring(10)

                    }
                    null -> {
                        formattedNumber = cardNumber
                    }
                    else -> {
                        formattedNumber = cardNumber?.replace(("....(?!$)").toRegex(), "$0 ")
                    }
                }
                cardNumberText.text = formattedNumber
                // A blank bank name hides its text view instead of showing empty space.
                if (card.getBankName()?.trim()?.isNotEmpty() == true) bankNameText.text =
                    card.getBankName()
                else bankNameText.visibility =
                    View.GONE
                cardSchemeText.text =
                    card?.getCardBinInfo()?.cardType?.typeName
                cardSchemeText.visibility = View.VISIBLE
                val imageParam = ImageParam(card, true, R.drawable.payu_cards_placeholder)
                // The icon loads through the API layer with a placeholder, and the callback sets
                // it on the sheet's image view.
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    imageParam,
                    PaymentOptionImageCallback(cardIconImage)
                )
                confirmText.setOnClickListener { onConfirmDeleteClicked(bottomSheet, it) }
                cancelText.setOnClickListener { onCancelClicked(it) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared indexes so a new instance starts from the first card.
        ChargeUtils.lastManageCardIndex = 0
        ChargeUtils.lastCardIndex = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The snackbar and dialog are held in shared static fields; dismissing and clearing them
        // here keeps them from pointing at this fragment's dead view.
        if (ChargeUtils.networkSnackbar != null && ChargeUtils.networkSnackbar?.isShown == true) {
            ChargeUtils.networkSnackbar?.dismiss()
            ChargeUtils.networkSnackbar = null
            ChargeUtils.networkSnackbarView = null
            ChargeUtils.networkSnackbarAnchor = null
        }
        if (ChargeUtils.progressDialog != null && ChargeUtils.progressDialog?.isShowing == true) {
            ChargeUtils.progressDialog?.dismiss()
            ChargeUtils.progressDialog = null
        }
    }

    override fun onDismiss() {

    }
}
