/*
 * Robolectric tests that host NetBankingFragment in a bare AppCompatActivity and check its bank
 * list, search, offer list, UPI and currency header, EMI clicks and SI summary, by reading views
 * and SharedViewModel LiveData. Each test installs a CheckoutProApiLayer as
 * SdkUiInitializer.apiLayer, may put custom notes on its config, and then calls start, which
 * commits the fragment synchronously and drains the main looper. rows forces a layout so that bank
 * rows exist as child views, and clickRow and the assertions build on it. Payment failures reach
 * the test through the listener, which stores the response in a field.
 */
package com.payu.ui.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.CustomNote;
import com.payu.base.models.EMIOption;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.InternalConfig;
import com.payu.base.models.OfferInfo;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentModel;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentState;
import com.payu.base.models.PaymentType;
import com.payu.checkoutpro.CheckoutProApiLayer;
import com.payu.ui.R;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.adapters.QuickOptionsAdapter;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;
import com.payu.ui.viewmodel.NetBankingViewModel;
import com.payu.ui.viewmodel.SharedViewModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetBankingFragmentTest {

    private AppCompatActivity activity;
    private SharedViewModel shared;
    /**
     * Last response passed to onPaymentFailure; it stays null unless a failure is reported, which
     * the final test asserts.
     */
    private Object failure;

    /**
     * Only the failure callback has an effect; the other callbacks do nothing, so success, cancel
     * and hash requests leave no trace in these tests.
     */
    private final PayUCheckoutProListener listener = new PayUCheckoutProListener() {
        @Override public void onPaymentSuccess(Object response) { }
        @Override public void onPaymentFailure(Object response) { failure = response; }
        @Override public void onPaymentCancel(boolean isTxnInitiated) { }
        @Override public void onError(ErrorResponse errorResponse) { }
        @Override public void setWebViewProperties(WebView webView, Object o) { }
        @Override public void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener l) { }
    };

    /**
     * Resets static state between tests: an api layer without SI params and no global offer, so
     * one test's setup does not leak into the next.
     */
    @Before
    public void checkout() {
        apiLayer(null);
        InternalConfig.offerInfo = null;
    }

    /**
     * The amount 100.00 is what the currency test adds its charge to (100 + 2.5 = 102.50); a
     * non-null siParams object turns on the SI flow checked in
     * checkingUpdatesChargesAndSiNetBankingTogglesOffer.
     */
    private void apiLayer(Object siParams) {
        SdkUiInitializer.apiLayer = new CheckoutProApiLayer(
                new PayUPaymentParams.Builder().setAmount("100.00").setPayUSIParams(siParams).build(), listener);
    }

    /**
     * Generic so an EMIOption keeps its subtype for the EMI setters that follow; the otherParams
     * map holds only "bankCode", and codes such as "UPI", "PHONEPE" and "MCP" are what steer the
     * fragment into its header branches in these tests.
     */
    private static <T extends PaymentOption> T opt(T option, String name, String code, PaymentType type) {
        option.setBankName(name);
        option.setPaymentType(type);
        HashMap<String, Object> other = new HashMap<>();
        other.put("bankCode", code);
        option.setOtherParams(other);
        return option;
    }

    private static PaymentOption opt(String name, String code, PaymentType type) {
        return opt(new PaymentOption(), name, code, type);
    }

    /**
     * A new activity is built on every call, so a test that calls start twice asserts against the
     * second fragment and its SharedViewModel. The argument keys must match the ones the fragment
     * reads; with a null offer the "offersList" key is left out entirely. commitNow runs the
     * fragment lifecycle before returning, and idle then flushes posted work.
     */
    private void start(PaymentType type, List<PaymentOption> banks, OfferInfo offer, double charge) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putParcelableArrayList("allBanksList", new ArrayList<>(banks));
        if (offer != null) args.putParcelableArrayList("offersList", new ArrayList<>(Arrays.asList(offer)));
        args.putSerializable("paymentType", type);
        args.putDouble("additionalCharge", charge);
        NetBankingFragment fragment = new NetBankingFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shared = new ViewModelProvider(activity).get(SharedViewModel.class);
        idle();
    }

    /**
     * Runs every task queued on the paused main looper; it is needed after clicks and query
     * changes so that posted results reach the views before they are read.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces the note list on the current api layer, so call it after apiLayer and before start.
     * Notes are named by index: notes(NB, NB, CARD) gives "note 0" NB, "note 1" NB and "note 2"
     * CARD, and the NB screen then shows "note 1".
     */
    private void notes(PaymentType... types) {
        ArrayList<CustomNote> notes = new ArrayList<>();
        for (PaymentType type : types) notes.add(new CustomNote("note " + notes.size(), new ArrayList<>(Arrays.asList(type))));
        SdkUiInitializer.apiLayer.getConfig().setCustomNoteDetails(notes);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * RecyclerView creates no child rows until it is measured and laid out; 1000x3000 exact space
     * is enough for every row in these tests. A row may itself be the TextView, as with the quick
     * options list, or contain tvBankName.
     */
    private List<String> rows() {
        RecyclerView rv = view(R.id.rvAllBanks);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView name = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tvBankName);
            names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Lays out first so that the child at index exists; the index counts visible rows, not input
     * banks.
     */
    private void clickRow(int index) {
        rows();
        RecyclerView rv = view(R.id.rvAllBanks);
        rv.getChildAt(index).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Clicks the header and reads the pair posted to getFragmentAdded, whose first value is the
     * fragment and second its tag, then returns the payment state from the "paymentModel"
     * argument.
     */
    private PaymentState clickUpiHeader() {
        view(R.id.rlHeaderAddNewCard).performClick();
        Fragment added = shared.getFragmentAdded().getValue().getFirst();
        assertTrue(added instanceof WalletFragment);
        assertEquals("WalletFragment", shared.getFragmentAdded().getValue().getSecond());
        PaymentModel model = added.getArguments().getParcelable("paymentModel");
        return model.getPaymentFlowState().getPaymentState();
    }

    @Test
    public void banksAreListedAndSearchedByName() {
        start(PaymentType.NB, Arrays.asList(opt("HDFC Bank", "HDFC", PaymentType.NB),
                opt("Axis Bank", "AXIB", PaymentType.NB)), null, 0);
        assertEquals(Arrays.asList("HDFC Bank", "Axis Bank"), rows());

        SearchView search = view(R.id.searchView);
        // Clicking the search button expands the SearchView so the query changes that follow are
        // applied.
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("axis", false);
        idle();
        assertEquals(Arrays.asList("Axis Bank"), rows());

        // A query with no match hides the list and shows the error with the query quoted.
        search.setQuery("zzz", false);
        idle();
        assertEquals(View.VISIBLE, view(R.id.llSearchError).getVisibility());
        assertEquals(View.GONE, view(R.id.rvAllBanks).getVisibility());
        assertEquals("No results found related to \"zzz\"", text(R.id.tvSearchErrorText));

        // The close button clears the query, which restores the full list and hides the error.
        search.findViewById(R.id.search_close_btn).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.llSearchError).getVisibility());
        assertEquals(Arrays.asList("HDFC Bank", "Axis Bank"), rows());

        // Clearing a non-matching query by hand must also bring the list back.
        search.setQuery("zzz", false);
        search.setQuery("", false);
        idle();
        assertEquals(View.VISIBLE, view(R.id.rvAllBanks).getVisibility());
        assertEquals(2, rows().size());
    }

    /**
     * setValue on the main thread delivers to active observers at once, so no idle is needed
     * between setting the fragment-scoped LiveData and checking visibility.
     */
    @Test
    public void searchViewAndItsLayoutShowWhenTheModelSaysVisible() {
        start(PaymentType.NB, Arrays.asList(opt("HDFC Bank", "HDFC", PaymentType.NB)), null, 0);
        NetBankingViewModel model = new ViewModelProvider(activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).get(NetBankingViewModel.class);
        model.getSearchViewVisible().setValue(true);
        model.getSearchLayoutVisible().setValue(true);
        assertEquals(View.VISIBLE, view(R.id.searchView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rlSearchView).getVisibility());
        model.getSearchViewVisible().setValue(false);
        model.getSearchLayoutVisible().setValue(false);
        assertEquals(View.GONE, view(R.id.searchView).getVisibility());
        assertEquals(View.GONE, view(R.id.rlSearchView).getVisibility());
    }

    /**
     * The bank list holds only SBI, yet the offer's banks are shown once offerInfoVisible is true
     * and the adapter is swapped for QuickOptionsAdapter.
     */
    @Test
    public void offersListShowsQuickOptionsWithoutChangeOfferRow() {
        OfferInfo offer = new OfferInfo();
        offer.setTitle("10% off");
        offer.setPaymentOptions(new ArrayList<>(Arrays.asList(opt("HDFC Bank", "HDFC", PaymentType.NB),
                opt("ICICI Bank", "ICIC", PaymentType.NB))));
        InternalConfig.offerInfo = offer;
        start(PaymentType.NB, Arrays.asList(opt("SBI", "SBIB", PaymentType.NB)), offer, 0);
        shared.getOfferInfoVisible().setValue(true);
        idle();

        assertTrue(((RecyclerView) view(R.id.rvAllBanks)).getAdapter() instanceof QuickOptionsAdapter);
        assertEquals(Arrays.asList("HDFC Bank", "ICICI Bank"), rows());
        assertEquals(View.GONE, view(R.id.changeOfferOption).getVisibility());
    }

    /**
     * Of the three options only PhonePe becomes a row, while the header reads "Pay by UPI ID".
     */
    @Test
    public void upiHeaderOpensWalletScreenAndTracksTheClick() {
        start(PaymentType.UPI, Arrays.asList(opt("UPI ID", "UPI", PaymentType.UPI),
                opt("Google Pay", "TEZOMNI", PaymentType.UPI), opt("PhonePe", "PHONEPE", PaymentType.UPI)), null, 0);
        assertEquals(View.VISIBLE, view(R.id.rlHeaderAddNewCard).getVisibility());
        assertEquals("Pay by UPI ID", text(R.id.tvAccessSavedOption));
        assertEquals(Arrays.asList("PhonePe"), rows());

        // Clears the log so the "L2 Proceed clicked" check sees only entries from this click.
        ShadowLog.clear();
        // UPI ID plus PhonePe gives VPA_PHONE; otherCodesAndPlainNetBankingTakeTheirBranches shows
        // UPI alone gives VPA and PhonePe alone gives PHONE.
        assertEquals(PaymentState.VPA_PHONE, clickUpiHeader());
        assertEquals(View.VISIBLE, view(R.id.tvAccessSavedOptionDetails).getVisibility());
        boolean tracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            tracked |= item.msg.startsWith("L2 Proceed clicked");
        }
        assertTrue(tracked);
    }

    /**
     * A bank EMI option with an empty option list is reported through onPaymentFailure, while an
     * option with tenures posts its list to SharedViewModel.
     */
    @Test
    public void bankEmiOptionPaysAndOtherEmiOptionShowsItsList() throws Exception {
        EMIOption bank = opt(new EMIOption(), "HDFC EMI", "HDFCEMI", PaymentType.EMI);
        bank.setBankOption(true);
        bank.setAdditionalCharge(5.0);
        bank.setOptionList(new ArrayList<>());
        EMIOption card = opt(new EMIOption(), "Card EMI", "CARDEMI", PaymentType.EMI);
        ArrayList<PaymentOption> tenures = new ArrayList<>(Arrays.asList(opt("3 months", "EMI3", PaymentType.EMI)));
        card.setOptionList(tenures);
        start(PaymentType.EMI, Arrays.asList(bank, card), null, 0);

        clickRow(0);
        // The failure response is a HashMap whose "payuResponse" value is a JSON string carrying
        // the status, the option's 5.0 charge and its bank name.
        JSONObject payu = new JSONObject((String) ((HashMap<?, ?>) failure).get("payuResponse"));
        assertEquals("failure", payu.getString("status"));
        assertEquals(5.0, payu.getDouble("additionalCharges"), 0.001);
        assertEquals("HDFC EMI", payu.getString("bankName"));

        clickRow(1);
        assertEquals("3 months", shared.getOptionsList().getValue().getFirst().get(0).getBankName());
        assertEquals(PaymentType.EMI, shared.getOptionsList().getValue().getSecond());
    }

    /**
     * The first start has only a CARD note and no SI summary; the second adds SI params and NB
     * notes.
     */
    @Test
    public void checkingUpdatesChargesAndSiNetBankingTogglesOffer() {
        apiLayer(new Object());
        notes(PaymentType.CARD);
        start(PaymentType.NB, Arrays.asList(opt("HDFC Bank", "HDFC", PaymentType.NB)), null, 0);
        assertEquals(View.GONE, view(R.id.tv_si_summary_title_layout).getVisibility());
        PaymentOption twid = opt("Twid", "TWID", PaymentType.NB);
        // Charge 2.0 plus GST 0.36 gives the 2.36 expected after the click.
        twid.setAdditionalCharge(2.0);
        twid.setGst(0.36);
        notes(PaymentType.NB, PaymentType.NB, PaymentType.CARD);
        start(PaymentType.NB, Arrays.asList(twid, opt("HDFC Bank", "HDFC", PaymentType.NB)), null, 0);
        // With SI params the tag is "L3 NB"; without them it is "L2 NB", as in the last test.
        assertEquals("L3 NB", shared.getAnalyticsTag().getValue());
        assertTrue(shared.getSiFlow().getValue());
        assertEquals(View.VISIBLE, view(R.id.tv_si_summary_title_layout).getVisibility());
        assertEquals("note 1", text(R.id.tv_si_summary_title));

        clickRow(0);
        assertEquals(2.36, shared.getCharge().getValue(), 0.001);
        assertTrue(shared.getOfferApplied().getValue());
        // Clicking the same row again turns offerApplied back to false.
        clickRow(0);
        assertFalse(shared.getOfferApplied().getValue());
    }

    @Test
    public void currencyHeaderShowsAmountWithAdditionalCharge() {
        // Code "MCP" with an additional charge of 2.5 shows 100.00 + 2.5 as "₹102.50", with the
        // right arrow hidden.
        start(PaymentType.NB, Arrays.asList(opt("US Dollar", "MCP", PaymentType.NB)), null, 2.5);
        assertEquals(View.VISIBLE, view(R.id.rlHeaderAddNewCard).getVisibility());
        assertEquals("Choose currency to pay", text(R.id.tvAccessSavedOption));
        assertEquals("Equivalent to ₹102.50", text(R.id.tvAccessSavedOptionDetails));
        assertEquals(View.GONE, view(R.id.ivRightArrow).getVisibility());
    }

    @Test
    public void otherCodesAndPlainNetBankingTakeTheirBranches() {
        start(PaymentType.UPI, Arrays.asList(opt("UPI ID", "UPI", PaymentType.UPI)), null, 0);
        assertEquals(PaymentState.VPA, clickUpiHeader());
        start(PaymentType.UPI, Arrays.asList(opt("PhonePe", "PHONEPE", PaymentType.UPI)), null, 0);
        assertEquals(PaymentState.PHONE, clickUpiHeader());

        // Even with an NB note present, the summary stays hidden when no SI params are set.
        notes(PaymentType.NB);
        start(PaymentType.NB, Arrays.asList(opt("HDFC Bank", "HDFC", PaymentType.NB)), null, 0);
        assertEquals("L2 NB", shared.getAnalyticsTag().getValue());
        assertFalse(shared.getSiFlow().getValue());
        assertEquals(View.GONE, view(R.id.tv_si_summary_title_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.rlHeaderAddNewCard).getVisibility());
        // Clicking a plain bank sets no charge, offer, failure or option list, so each value stays
        // null.
        clickRow(0);
        assertNull(shared.getCharge().getValue());
        assertNull(shared.getOfferApplied().getValue());
        assertNull(failure);
        assertNull(shared.getOptionsList().getValue());
    }
}
