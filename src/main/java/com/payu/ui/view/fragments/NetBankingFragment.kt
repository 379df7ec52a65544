/*
 * Shows the banks or other options of one payment type in a searchable list and turns taps into
 * payments, wallet screens or nested option lists. The arguments read in onCreate feed a
 * fragment-scoped NetBankingViewModel. An activity-scoped SharedViewModel carries offers, charges,
 * analytics tags and navigation that sibling screens also use. onCreateView must build both view
 * models, then bind the views, then subscribe, because every observer writes into the view fields
 * that bindViews fills. Search input goes to the view model, which answers through LiveData that
 * this fragment renders, and the bank and quick-option adapters call back through the listener
 * interfaces to select or check an option or to report an empty search.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.EMIOption
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.BanksAdapter
import com.payu.ui.model.adapters.QuickOptionsAdapter
import com.payu.ui.model.utils.AnalyticsTracker
import com.payu.ui.model.utils.ChargeUtils
import com.payu.ui.model.utils.TimerUtils
import com.payu.ui.model.utils.UiUtils
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.NetBankingViewModel
import com.payu.ui.viewmodel.SharedViewModel
import com.payu.ui.viewmodel.ViewModelFactory
import java.util.concurrent.TimeUnit

/**
* {@link Fragment} that lists the banks of a payment type. A click on a bank option starts the payment.
*/
class NetBankingFragment : Fragment(), BanksAdapter.BanksAdapterListener, View.OnClickListener, QuickOptionsAdapter.QuickOptionsListener {

    /**
     * Full option list passed in by the caller. onClick reads it to pick the option and the flow
     * state for the UPI or phone header. It stays null when the argument is absent.
     */
    internal var allBanksList: ArrayList<PaymentOption>? = null
    /**
     * Offers passed in by the caller. When this list is non-empty it is the only parameter handed
     * to the view model factory.
     */
    private var offersList: ArrayList<OfferInfo>? = null
    private var paymentType: PaymentType? = null
    /**
     * Flow state copied into every adapter and into direct EMI payments. It is null when the
     * argument is missing or holds another type.
     */
    private var paymentState: PaymentState? = null
    private var banksAdapter: BanksAdapter? = null
    private var quickOptionsAdapter: QuickOptionsAdapter? = null
    private var sharedViewModel: SharedViewModel? = null
    private var viewModel: NetBankingViewModel? = null

    private var searchView: SearchView? = null
    private var searchCloseButton: ImageView? = null
    private var allBanksTitle: TextView? = null
    private var banksRecyclerView: RecyclerView? = null
    private var searchErrorLayout: LinearLayout? = null
    private var searchErrorText: TextView? = null
    private var otherOptionsLayout: LinearLayout? = null
    private var addNewCardHeader: RelativeLayout? = null
    private var accessSavedOptionText: TextView? = null
    private var offerText: TextView? = null
    private var addIcon: ImageView? = null
    private var rightArrow: ImageView? = null
    private var accessSavedOptionDetails: TextView? = null
    private var siSummaryLayout: RelativeLayout? = null
    private var siSummaryTitle: TextView? = null
    private var searchEditText: EditText? = null
    private var searchButton: ImageView? = null
    private var changeOfferButton: TextView? = null
    private var offerTitle: TextView? = null
    private var offerDetails: TextView? = null
    private var changeOfferLayout: RelativeLayout? = null
    private var searchViewLayout: RelativeLayout? = null
    /**
     * Extra charge added to the payable amount shown in the currency header. Bundle.getDouble
     * returns 0.0 when the key is absent, so the displayed amount is then the plain amount.
     */
    private var additionalCharge: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are optional. Without a bundle every field keeps its null or 0.0 default.
        arguments?.let { bundle ->
            bundle.getParcelableArrayList<PaymentOption>("savedBanksList")
            allBanksList = bundle.getParcelableArrayList("allBanksList")
            offersList = bundle.getParcelableArrayList("offersList")
            // The safe cast yields null instead of throwing when the key is missing or holds a
            // different type.
            paymentType = bundle.get("paymentType") as? PaymentType
            paymentState = bundle.get("paymentState") as? PaymentState
            additionalCharge = bundle.getDouble("additionalCharge")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_net_banking, container, false)
        // The shared view model is scoped to the host activity, so its LiveData is shared with the
        // other fragments of that activity. Without an activity the fragment cannot work and fails
        // at once.
        sharedViewModel = activity?.run {
            ViewModelProvider(this)[SharedViewModel::class.java]
        } ?: throw Exception("Invalid Activity")
        val params: HashMap<String, Any?> = hashMapOf()
        // With offers, only the offer list goes to the factory; otherwise the type, the bank list
        // and, when it is non-null, the state go instead. So an empty offer list takes the same
        // route as a missing one.
        if (offersList?.isNotEmpty() == true) {
            params["offersList"] = offersList
        } else {
            paymentState?.let { params["paymentState"] = it }
            params["paymentType"] = paymentType
            params["allBanksList"] = allBanksList
        }
        val viewModelFactory = ViewModelFactory(requireActivity().application, params)
        // Keyed to this fragment, so the view model lives as long as the fragment and not the
        // activity.
        viewModel = ViewModelProvider(this, viewModelFactory)[NetBankingViewModel::class.java]
        updateSearchButtonMargin()

        // The analytics tag marks the screen level and the payment type. For example, an SI flow
        // on type NB gives "L3 NB", and a plain flow gives "L2 NB".
        if (viewModel?.isSi == true) {
            sharedViewModel?.setAnalyticsTag("L3 ${paymentType?.name}")
        } else {
            sharedViewModel?.setAnalyticsTag("L2 ${paymentType?.name}")
        }
        // bindViews must run before observeViewModel. Each observer updates a view field that is
        // still null until binding, and the safe calls would then drop the update without an
        // error.
        bindViews(view)
        observeViewModel()
        return view
    }

    /**
     * Connects every LiveData stream to its render method. Using viewLifecycleOwner stops delivery
     * when the view is destroyed, so no callback touches views of a torn-down layout.
     */
    private fun observeViewModel() {
        viewModel?.searchText?.observe(viewLifecycleOwner) {
            setSearchText(it)
        }

        viewModel?.searchIconified?.observe(viewLifecycleOwner) {
            setSearchIconified(it)
        }

        viewModel?.hideKeyboardRequested?.observe(viewLifecycleOwner) {
            hideKeyboard(it)
        }
        viewModel?.searchHintDrawable?.observe(viewLifecycleOwner) {
            setSearchHintDrawable(it)
        }
        viewModel?.searchViewWidth?.observe(viewLifecycleOwner) {
            setSearchViewWidth(it)
        }
        viewModel?.refreshBanks?.observe(viewLifecycleOwner) {
            refreshBanksAdapter(it)
        }
        viewModel?.searchCloseVisible?.observe(viewLifecycleOwner) {
            setSearchCloseVisibility(it)
        }
        viewModel?.allBanksTitleVisible?.observe(viewLifecycleOwner) {
            setAllBanksTitleVisibility(it)
        }
        viewModel?.searchFilter?.observe(viewLifecycleOwner) {
            filterAdapters(it)
        }
        viewModel?.searchButtonMarginRequested?.observe(viewLifecycleOwner) {
            onSearchButtonMarginRequested(it)
        }
        viewModel?.allBanksTitleText?.observe(viewLifecycleOwner) {
            setAllBanksTitle(it)
        }
        viewModel?.focusSearch?.observe(viewLifecycleOwner) {
            focusSearchField(it)
        }
        viewModel?.upiVisible?.observe(viewLifecycleOwner) {
            showUpiPaymentOptions(it)
        }
        viewModel?.tezomniVisible?.observe(viewLifecycleOwner) {
            showAccessSavedOptionDetails(it)
        }
        viewModel?.offerTextVisible?.observe(viewLifecycleOwner) {
            showOfferText(it)
        }
        viewModel?.currencySelectionVisible?.observe(viewLifecycleOwner) {
            showCurrencySelection(it)
        }
        viewModel?.banksList?.observe(viewLifecycleOwner) {
            populateBanksList(it)
        }
        viewModel?.quickOptionsList?.observe(viewLifecycleOwner) {
            populateQuickOptions(it)
        }
        viewModel?.searchViewVisible?.observe(viewLifecycleOwner) {
            setSearchViewVisibility(it)
        }
        viewModel?.searchLayoutVisible?.observe(viewLifecycleOwner) {
            setSearchLayoutVisibility(it)
        }
        viewModel?.siSummaryTitleText?.observe(viewLifecycleOwner) {
            showSiSummaryTitle(it)
        }
        // These three come from the activity-scoped model, so changes made by other screens, such
        // as a new offer or updated options, reach this list as well.
        sharedViewModel?.offerInfoVisible?.observe(viewLifecycleOwner) {
            showOfferInfo(it)
        }

        sharedViewModel?.paymentOptionsUpdated?.observe(viewLifecycleOwner) {
            updatePaymentOptions(it)
        }

        sharedViewModel?.banksUpdated?.observe(viewLifecycleOwner) {
            notifyBanksAdapter(it)
        }
    }

    /**
     * Initialise the UI Elements using {@link View#findViewById(int)}.
     *
     * @param view including the layout.
     */
    private fun bindViews(view: View) {
        // The view ids below belong to fragment_net_banking. The quick-option views and the
        // use-offer button are looked up but never stored.
        banksRecyclerView = view.findViewById(R.id.rvAllBanks)
        addNewCardHeader = view.findViewById(R.id.rlHeaderAddNewCard)
        searchViewLayout = view.findViewById(R.id.rlSearchView)
        val quickOptionsRecyclerView = view.findViewById<RecyclerView>(R.id.rv_quick_options)
        val quickOptionsLayout = view.findViewById<LinearLayout>(R.id.ll_quick_options)
        otherOptionsLayout = view.findViewById(R.id.llOtherOptions)
        val quickOptionsTitle = view.findViewById<TextView>(R.id.tvQuickOptions)
        allBanksTitle = view.findViewById(R.id.tvAllBanks)
        searchErrorLayout = view.findViewById(R.id.llSearchError)
        searchErrorText = view.findViewById(R.id.tvSearchErrorText)
        accessSavedOptionText = view.findViewById(R.id.tvAccessSavedOption)
        addIcon = view.findViewById(R.id.ivAddIcon)
        rightArrow = view.findViewById(R.id.ivRightArrow)
        val useOfferButton = view.findViewById<Button>(R.id.useOfferButton)
        accessSavedOptionDetails = view.findViewById(R.id.tvAccessSavedOptionDetails)
        siSummaryTitle = view.findViewById(R.id.tv_si_summary_title)
        siSummaryLayout = view.findViewById(R.id.tv_si_summary_title_layout)
        offerTitle = view.findViewById(R.id.tvOfferTitle)
        offerDetails = view.findViewById(R.id.tvOfferDetails)
        changeOfferButton = view.findViewById(R.id.changeOfferButton)
        changeOfferLayout = view.findViewById(R.id.changeOfferOption)
        offerText = view.findViewById(R.id.tvOfferText)
        // A second setOnClickListener on the same view replaces this one, so taps on the
        // change-offer button go to onOfferChangeClicked. Both paths end in
        // sharedViewModel.changeOffer.
        changeOfferButton?.setOnClickListener(this)

        banksRecyclerView?.layoutManager = LinearLayoutManager(context)

        searchView = view.findViewById(R.id.searchView)
        // These ids are the inner children of the AppCompat SearchView, reached so the text field,
        // the search icon and the clear button can be handled directly.
        searchEditText = searchView?.findViewById(R.id.search_src_text)
        searchButton = searchView?.findViewById(R.id.search_button)
        searchCloseButton = searchView?.findViewById(R.id.search_close_btn)
        searchCloseButton?.setOnClickListener { onClearSearchClicked(it) }
        changeOfferButton?.setOnClickListener {
            onOfferChangeClicked(it)
        }
        searchEditText?.setOnFocusChangeListener { v, hasFocus ->
            onSearchFocusChanged(v, hasFocus)
        }
        // Fires when the collapsed search icon is tapped and the view expands, which opens the
        // search UI through onResetClicked.
        searchView?.setOnSearchClickListener { onResetClicked(it) }

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Each keystroke and each submit goes to the view model, which pushes the result back
            // through searchFilter. Returning false leaves the SearchView's default handling in
            // place.
            override fun onQueryTextChange(newText: String?): Boolean {
                viewModel?.search(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                viewModel?.search(query)
                return false
            }
        })
        // Starts every new view with an empty query without submitting it, resets the view model's
        // search state to match, and takes focus off the text field.
        searchView?.setQuery("", false)
        viewModel?.clearSearch()
        clearSearchFocus()
        otherOptionsLayout?.setOnClickListener(this)
        searchErrorLayout?.setOnClickListener(this)
        addNewCardHeader?.setOnClickListener(this)
    }

    /**
     * Taps on the no-results view or the other-options row only drop the search focus. The UPI or
     * phone header opens the wallet screen, and the change-offer id forwards to the shared model.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        val clearFocus = id == R.id.llSearchError || id == R.id.llOtherOptions
        if (clearFocus) {
            clearSearchFocus()
        } else if (id == R.id.rlHeaderAddNewCard) {
            // The header flow needs at least one option. With an empty or null list,
            // pickFirstOption gives nothing to build a model from and the tap does nothing.
            val paymentOption = UiUtils.pickFirstOption(allBanksList)
            paymentOption?.let {
                val paymentFlowState = PaymentFlowState()
                // The flow state depends on which codes are present. UPI and TEZOMNI together give
                // VPA_PHONE and also show the details line. UPI alone gives VPA. Anything else
                // falls back to PHONE.
                if (UiUtils.containsCode(
                        allBanksList,
                        "UPI"
                    ) && UiUtils.containsCode(allBanksList, "TEZOMNI")
                ) {
                    paymentFlowState.paymentState = PaymentState.VPA_PHONE
                    accessSavedOptionDetails?.visibility = View.VISIBLE
                } else if (UiUtils.containsCode(allBanksList, "UPI")) {
                    paymentFlowState.paymentState = PaymentState.VPA
                } else {
                    paymentFlowState.paymentState = PaymentState.PHONE
                }
                val paymentData = UiUtils.createPaymentModel(it, paymentFlowState)
                val fragment = WalletFragment()
                val bundle = Bundle()
                bundle.putParcelable("paymentModel", paymentData)
                fragment.arguments = bundle
                // Navigation goes through the shared model, so the host activity decides how the
                // WalletFragment is shown.
                sharedViewModel?.addFragment(fragment, "WalletFragment")
                requireContext().apply {
                    // Time since the previous tracked click, cut to whole seconds. For example,
                    // 3,450 ms becomes "3", and the milliseconds field below reports 3 × 1000 =
                    // 3000, not 3450.
                    val seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - TimerUtils.lastClickTime).toString()
                    AnalyticsTracker.trackEvent(this, "L2 Proceed clicked", HashMap<String, Any>().apply {
                        put("Time", seconds)
                        put("Time milliseconds", seconds.toInt() * 1000)
                        put("CTA name", "Other")
                        put("CTA page", ("L2 ${PaymentType.UPI}"))
                        put("CTA type", "Action")
                        put("Offer applied", false)
                    })
                    // Resets the shared click timer so the next tracked event measures from this
                    // tap.
                    TimerUtils.lastClickTime = System.currentTimeMillis()
                }
            }
        } else if (id == R.id.changeOfferButton) {
            onOfferChangeAction()
        }
    }

    private fun onOfferChangeAction() {
        sharedViewModel?.changeOffer()
    }

    private fun onClearSearchClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        viewModel?.apply {
            searchText.value = "" //will update searchText in the search view text
            // Putting the focus back in the field lets the user keep typing right after clearing,
            // and hiding the close button matches the now empty query.
            focusSearch.value = true
            searchCloseVisible.value = false
        }
    }

    /**
     * Prepares the expanded search. It hides the "All banks" title and the close button, asks the
     * banks adapter to refresh, and shows the hint icon inside the field. Each value reaches the
     * views through the observers set up in observeViewModel.
     */
    private fun onResetClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        viewModel?.apply {
            allBanksTitleVisible.value = false
            searchCloseVisible.value = false
            refreshBanks.value = true
            // The opened search view spans the full width.
            searchViewWidth.value = ViewGroup.LayoutParams.MATCH_PARENT
            searchHintDrawable.value = true
        }
    }

    private fun onOfferChangeClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        sharedViewModel?.changeOffer()
    }

    /**
     * Acts only when focus leaves the field. If text remains, only the keyboard is hidden and the
     * current filter stays applied. If the field is empty, the whole search state is reset.
     */
    private fun onSearchFocusChanged(@Suppress("UNUSED_PARAMETER") view: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            viewModel?.let { model ->
                val isEmpty = searchEditText?.text.toString().isEmpty()
                if (!isEmpty) {
                    model.hideKeyboardRequested.value = true
                } else {
                    model.clearSearch()
                }
            }
        }
    }

    /**
     * Each emission builds a new BanksAdapter and replaces whatever adapter the recycler showed,
     * including a quick-options one. A null list leaves the current adapter in place.
     */
    private fun populateBanksList(banksList: ArrayList<PaymentOption>?) {
        banksList?.let {
            banksAdapter = BanksAdapter(activity, this, paymentType, it, paymentState)
            banksRecyclerView?.adapter = banksAdapter
        }
    }

    /**
     * Quick options share the banks recycler, so whichever list arrives last is the one shown. The
     * change-offer row is hidden while quick options are displayed.
     */
    private fun populateQuickOptions(options: ArrayList<PaymentOption>?) {
        options?.let {
            quickOptionsAdapter = QuickOptionsAdapter(activity, this, it, sharedViewModel)
            banksRecyclerView?.adapter = quickOptionsAdapter
            changeOfferLayout?.visibility = View.GONE
        }
    }

    /**
     * The offer row is shown only while a banks adapter exists and the flag is true. The title and
     * description come from the global InternalConfig.offerInfo, so a null offer gives empty
     * texts.
     */
    private fun showOfferInfo(visible: Boolean?) {
        if (banksAdapter != null && visible == true) {
            changeOfferLayout?.visibility = View.VISIBLE
            offerTitle?.text = InternalConfig.offerInfo?.title
            offerDetails?.text = InternalConfig.offerInfo?.description
        } else {
            changeOfferLayout?.visibility = View.GONE
        }
    }

    /**
     * Rebuilds what this screen shows from the view model's current paymentOptions once the shared
     * model signals an update. Without a payment type nothing changes.
     */
    private fun updatePaymentOptions(@Suppress("UNUSED_PARAMETER") updated: Boolean?) {
        paymentType?.let { type ->
            viewModel?.let { model ->
                when (type) {
                    PaymentType.UPI -> {
                        // The order of these assignments matters. showUpiPaymentOptions hides the
                        // details line, and the TEZOMNI flag that follows can then show it again.
                        model.upiVisible.value =
                            UiUtils.containsType(
                                model.paymentOptions,
                                PaymentType.UPI
                            )
                        model.tezomniVisible.value =
                            UiUtils.containsCode(
                                model.paymentOptions,
                                "TEZOMNI"
                            )
                        model.offerTextVisible.value =
                            UiUtils.isValidForUpi() && UiUtils.isOptionAvailable(
                                "UPI",
                                PaymentType.UPI
                            )
                        // For UPI only the options that pass filterDisplayable are listed. Any
                        // other type lists paymentOptions unfiltered.
                        model.banksList.value =
                            model.paymentOptions?.let { UiUtils.filterDisplayable(it) }
                    }
                    else -> model.banksList.value = model.paymentOptions
                }
            }
        }
    }

    /**
     * The event content is ignored. Any shared bank update simply asks the current banks adapter,
     * if one exists, to redraw.
     */
    private fun notifyBanksAdapter(list: Event?) {
        banksAdapter?.notifyDataChanged()
    }

    override fun onNetBankingReady() {
        // The SI flow is enabled only for net banking and only when the API layer's payment params
        // carry SI params. Every other case turns it off.
        sharedViewModel?.setSiFlow(paymentType == PaymentType.NB && SdkUiInitializer.getApiLayer()?.payUPaymentParams?.payUSIParams != null)
    }

    /**
     * The adapter's progress state is reported to the shared model as the offer-applied flag.
     */
    override fun setProgressVisible(visible: Boolean) {
        sharedViewModel?.setOfferApplied(visible)
    }

    /**
     * Shows the no results view for the search term, or shows the bank list again.
     *
     * @param visible    whether the no results view is shown.
     * @param searchTerm the text filled in the search edit text.
     */
    override fun setNoResultsVisible(visible: Boolean, searchTerm: String) {
        if (visible) {
            banksRecyclerView?.visibility = View.GONE
            searchErrorLayout?.visibility = View.VISIBLE
            searchErrorText?.text = resources.getString(R.string.payu_no_results_found_related_to, searchTerm)
        } else {
            banksRecyclerView?.visibility = View.VISIBLE
            searchErrorLayout?.visibility = View.GONE
        }
    }

    /**
     * Called when a payment option is clicked. A bank EMI option is paid directly, any other EMI option opens its option list.
     *
     * @param paymentOption the clicked {@link PaymentOption}.
     */
    override fun onPaymentOptionSelected(paymentOption: PaymentOption) {
        // Only EMI options that carry a sub-list react. A plain option, or an option with no
        // optionList, is ignored here.
        if (paymentOption.optionList != null) {
            val emiOption = paymentOption as? EMIOption
            emiOption?.let {
                if (it.isBankOption) {
                    activity?.run {
                        SdkUiInitializer.getApiLayer()?.let { api: BaseApiLayer ->
                            val flowState = PaymentFlowState().apply {
                                paymentState =
                                    this@NetBankingFragment.paymentState
                            }
                            val paymentData = PaymentModel().apply {
                                this.paymentOption = paymentOption
                                paymentFlowState = flowState
                            }
                            api.makePayment(
                                paymentData,
                                ChargeUtils.getCharge(applicationContext, paymentOption.additionalCharge, null)
                            )
                        }
                    }
                    return
                } else {
                    // A non-bank EMI option opens its nested list as a new EMI-type option screen
                    // through the shared model.
                    sharedViewModel?.showOptionsList(paymentOption.optionList, PaymentType.EMI)
                }
            }
        }
    }

    /**
     * Every check, whether on or off, recomputes the charges from the option's additional charge
     * and GST. The SI flag uses the same rule as onNetBankingReady, but with the option's own
     * type.
     */
    override fun onPaymentOptionChecked(paymentOption: PaymentOption, isChecked: Boolean) {
        sharedViewModel?.updateCharges(paymentOption.additionalCharge, paymentOption.gst,
            paymentOption.paymentType == PaymentType.NB && SdkUiInitializer.getApiLayer()?.payUPaymentParams?.payUSIParams != null)
        // getOtherParam's result is turned into text, so a missing bank code becomes the string
        // form of null and matches neither code below.
        val code =
            UiUtils.getOtherParam(
                "bankCode",
                paymentOption.otherParams as? HashMap<String, Any>
            ).toString()
        // Only these two bank codes drive the offer-applied flag, which follows the checked state.
        if (code == "TWID" || code == "OLAM") {
            sharedViewModel?.setOfferApplied(isChecked)
        }
    }

    /**
     * Pulls the search icon toward the end with a negative margin taken from a dimen resource. The
     * cast requires the icon's parent to use LinearLayout params, and it does nothing while
     * searchButton is unbound.
     */
    private fun updateSearchButtonMargin() {
        searchButton?.let {
            val params = it.layoutParams as LinearLayout.LayoutParams
            params.marginEnd =
                (it.resources.getDimension(R.dimen.payu_dimen_minus_12dp)).toInt() //setting it negative
            it.layoutParams = params
        }
    }

    private fun clearSearchFocus() {
        // Focus moves to the surrounding layout only when the field actually holds focus and that
        // layout is able to take it. Otherwise the focus stays where it is.
        if (searchEditText?.hasFocus() == true && searchViewLayout?.isFocusable == true) {
            searchViewLayout?.requestFocus()
        }
    }

    private fun setSearchText(text: String?) {
        searchEditText?.setText(text)
    }

    /**
     * Sets the visibility of the "All banks" title.
     *
     * @param visible whether the title is shown.
     */
    private fun setAllBanksTitleVisibility(visible: Boolean) {
        allBanksTitle?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Filters the adapter that is shown by the search text.
     *
     * @param searchFilter the search text.
     */
    private fun filterAdapters(searchFilter: String?) {
        // The banks adapter is filtered whenever one has been created, even if quick options were
        // set on the recycler later. The quick-options filter is used only when no banks adapter
        // exists.
        val adapter = banksAdapter
        if (adapter != null) {
            BanksAdapter.BanksAdapterFilter(adapter).filter(searchFilter)
        } else {
            quickOptionsAdapter?.let { QuickOptionsAdapter.QuickOptionsFilter(it).filter(searchFilter) }
        }
    }

    private fun onSearchButtonMarginRequested(@Suppress("UNUSED_PARAMETER") requested: Boolean?) {
        updateSearchButtonMargin()
    }

    private fun setAllBanksTitle(title: String?) {
        allBanksTitle?.text = title
    }

    private fun showSiSummaryTitle(title: String?) {
        // A null or empty title leaves the summary as it is. This method shows the summary and
        // never hides it.
        if (!title.isNullOrEmpty()) {
            siSummaryLayout?.visibility = View.VISIBLE
            siSummaryTitle?.text = title
        }
    }

    private fun setSearchCloseVisibility(visible: Boolean) {
        searchCloseButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun refreshBanksAdapter(refresh: Boolean) {
        if (refresh) {
            banksAdapter?.refresh()
        }
    }

    /**
     * A false value leaves the field unchanged; the hint icon is only ever added, with 8dp
     * padding. activity!! throws if the fragment is detached when this runs.
     */
    private fun setSearchHintDrawable(change: Boolean) {
        if (change) {
            searchEditText?.apply {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.payu_search_hint, 0, 0, 0)
                compoundDrawablePadding =
                    activity!!.resources.getDimension(R.dimen.payu_dimen_8dp).toInt()
            }
        }
    }

    private fun setSearchViewWidth(width: Int) {
        searchView?.apply {
            // The existing params object is changed in place. MATCH_PARENT is the value that
            // onResetClicked sends when the search opens.
            layoutParams.width = width
        }
    }

    private fun hideKeyboard(@Suppress("UNUSED_PARAMETER") hide: Boolean?) {
        activity?.run {
            // Skips the call while the activity is finishing or destroyed. hideSoftInputFromWindow
            // uses the search field's window token.
            if (!isFinishing && !isDestroyed) {
                val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(searchEditText?.windowToken, 0)
            }
        }
    }

    private fun showOfferText(visible: Boolean) {
        if (visible) {
            offerText?.visibility = View.VISIBLE
        } else {
            offerText?.visibility = View.GONE
        }
    }

    private fun showAccessSavedOptionDetails(visible: Boolean) {
        // Only shows the details line. Hiding it is left to showUpiPaymentOptions and
        // showCurrencySelection.
        if (visible) {
            accessSavedOptionDetails?.visibility = View.VISIBLE
        }
    }

    private fun showUpiPaymentOptions(visible: Boolean) {
        if (visible) {
            addNewCardHeader?.visibility = View.VISIBLE
            // Reuses the add-new-card header as the UPI entry row. Its details line starts hidden
            // and is shown later only when TEZOMNI is available.
            accessSavedOptionText?.text = context?.getString(R.string.payu_pay_by_upi_id)
            accessSavedOptionDetails?.text = context?.getString(R.string.payu_or_phone_number)
            accessSavedOptionDetails?.visibility = View.GONE
        } else {
            addNewCardHeader?.visibility = View.GONE
        }
    }

    private fun focusSearchField(focus: Boolean) {
        if (focus) {
            searchEditText?.requestFocus()
        }
    }

    private fun showCurrencySelection(visible: Boolean) {
        if (visible) {
            // Payable amount is the API layer's amount string parsed as a double plus
            // additionalCharge. For example, "100.00" with a 2.5 charge gives 102.5, which is
            // formatted for display. An amount that fails to parse gives null.
            val amount = SdkUiInitializer.getApiLayer()?.payUPaymentParams?.amount?.toDoubleOrNull()?.plus(additionalCharge)
            addNewCardHeader?.visibility = View.VISIBLE
            accessSavedOptionText?.text = context?.getString(R.string.payu_choose_currency_to_pay)
            accessSavedOptionDetails?.text = context?.getString(
                R.string.payu_equivalent_to_amount,
                UiUtils.formatAmount(amount?.toString())
            )
            accessSavedOptionDetails?.visibility = View.VISIBLE
            // The same header becomes a currency picker. Its icon is swapped and the arrow is
            // hidden.
            addIcon?.setImageResource(R.drawable.payu_all_currencies)
            rightArrow?.visibility = View.GONE
        } else {
            addNewCardHeader?.visibility = View.GONE
        }
    }

    private fun setSearchViewVisibility(visible: Boolean) {
        searchView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setSearchIconified(iconified: Boolean) {
        // Drives the SearchView's collapsed or expanded state from the view model.
        searchView?.isIconified = iconified
    }

    private fun setSearchLayoutVisibility(visible: Boolean) {
        searchViewLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
