/*
 * Robolectric tests for SavedCardsFragment in a plain FragmentActivity, covering card listing and
 * "view more", manage mode, observers across view recreation, navigation to the manage and
 * add-card screens, the delete bottom sheet, the custom note summary and delete failures. setUp
 * installs a CheckoutProApiLayer built with null params and listener as SdkUiInitializer.apiLayer,
 * and card registers each card in that layer's saved-card list so delete can find it. show passes
 * the cards and flags as arguments, commits synchronously and drains the main looper. Navigation
 * is read from SharedViewModel.getFragmentNavigation, while the delete sheet is found in the
 * fragment manager by its tag.
 */
package com.payu.ui.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.CardBinInfo;
import com.payu.base.models.CardScheme;
import com.payu.base.models.CardType;
import com.payu.base.models.CustomNote;
import com.payu.base.models.PaymentType;
import com.payu.base.models.SavedCardOption;
import com.payu.checkoutpro.CheckoutProApiLayer;
import com.payu.ui.R;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.managers.NetworkManager;
import com.payu.ui.model.models.FragmentRequest;
import com.payu.ui.model.utils.ChargeUtils;
import com.payu.ui.viewmodel.SavedCardsViewModel;
import com.payu.ui.viewmodel.SharedViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedCardsFragmentTest {

    private FragmentActivity activity;
    private SharedViewModel shared;
    /**
     * Same instance as SdkUiInitializer.apiLayer, kept so tests can read its saved cards and set
     * its config.
     */
    private CheckoutProApiLayer api;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shared = new ViewModelProvider(activity).get(SharedViewModel.class);
        api = new CheckoutProApiLayer(null, null);
        SdkUiInitializer.apiLayer = api;
    }

    /**
     * Besides building the card, adds it to the api's saved-card list; a card built directly, as
     * in deleteErrorPaths, is absent from it.
     */
    private SavedCardOption card(String number, CardScheme scheme, String bank) {
        SavedCardOption card = new SavedCardOption(PaymentType.CARD, "token" + number, number, bank,
                new CardBinInfo(scheme, CardType.CC));
        api.getSavedCards().add(card);
        return card;
    }

    /**
     * Numbers are "411111111111111" followed by the index, so index 0 gives "4111111111111110";
     * they stay 16 digits only for counts up to 10.
     */
    private ArrayList<SavedCardOption> cards(int count) {
        ArrayList<SavedCardOption> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(card("411111111111111" + i, CardScheme.VISA, "Bank " + i));
        return list;
    }

    /**
     * A null from omits "initiated_from". Repeated calls add more fragments to the same container,
     * so each test reads the returned instance through its own requireView.
     */
    private SavedCardsFragment show(List<SavedCardOption> cards, boolean manage, String from) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("PayUSavedCards", new ArrayList<>(cards));
        args.putBoolean("should_show_manage_cards", manage);
        if (from != null) args.putString("initiated_from", from);
        SavedCardsFragment fragment = new SavedCardsFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Counts adapter items rather than laid-out children, so rows off screen are included.
     */
    private static int rows(SavedCardsFragment fragment) {
        RecyclerView list = view(fragment, R.id.rcvSavedCards);
        return list.getAdapter().getItemCount();
    }

    /**
     * Returns null once the sheet has been dismissed, which the delete tests assert.
     */
    private Fragment sheet() {
        return activity.getSupportFragmentManager().findFragmentByTag("savedCardBottomSheet");
    }

    /**
     * Uses the laid-out child at position and its delete icon, which is shown in manage mode, so
     * every test that opens the sheet uses manage true.
     */
    private View openSheet(SavedCardsFragment fragment, int position) {
        RecyclerView list = view(fragment, R.id.rcvSavedCards);
        list.getChildAt(position).findViewById(R.id.tvDeleteCard).performClick();
        idle();
        return sheet().requireView();
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the fragment of the last posted FragmentRequest; it fails if nothing has navigated
     * yet.
     */
    private Fragment navigated() {
        FragmentRequest request = shared.getFragmentNavigation().getValue();
        return request.getFragment();
    }

    /**
     * The snackbar view is global in ChargeUtils, so this reads the text of the most recent
     * message.
     */
    private static String bar() {
        return ((TextView) ChargeUtils.INSTANCE.getNetworkSnackbarView()).getText().toString();
    }

    @Test
    public void listsCardsAndViewMoreShowsAll() {
        SavedCardsFragment fragment = show(cards(5), false, null);
        // Five cards are passed but only three are listed until "View more cards" is clicked,
        // which shows all five and hides the link.
        assertEquals(3, rows(fragment));
        RecyclerView list = view(fragment, R.id.rcvSavedCards);
        assertEquals("4111111111111110", text(list.getChildAt(0), R.id.tvSavedCardNumber));
        assertEquals("Saved cards", text(fragment.requireView(), R.id.tvSavedCardTxt));
        assertEquals("View more cards", text(fragment.requireView(), R.id.viewMoreCardsText));

        click(fragment.requireView(), R.id.viewMoreCards);
        assertEquals(5, rows(fragment));
        assertEquals(View.GONE, view(fragment, R.id.viewMoreCards).getVisibility());
    }

    @Test
    public void manageModeShowsAllCardsWithManageOptions() {
        SavedCardsFragment fragment = show(cards(5), true, null);
        assertEquals(5, rows(fragment));
        assertEquals(View.GONE, view(fragment, R.id.rlHeaderAddNewCard).getVisibility());
        assertEquals(View.GONE, view(fragment, R.id.rlSavedCardsHeader).getVisibility());
        assertEquals(View.VISIBLE, view(fragment, R.id.rlManageSavedOptions).getVisibility());
        RecyclerView list = view(fragment, R.id.rcvSavedCards);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvDeleteCard).getVisibility());
    }

    /**
     * Replacing the fragment with a back-stack entry destroys its view, so its LiveData loses all
     * observers; popping recreates the view, and reaching 5 rows after setting showAllCards shows
     * the observer was registered again.
     */
    @Test
    public void observersLeaveWithTheViewAndComeBackOnce() {
        SavedCardsFragment fragment = show(cards(5), false, null);
        SavedCardsViewModel model = new ViewModelProvider(fragment).get(SavedCardsViewModel.class);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commit();
        idle();
        assertFalse(model.getShowAllCards().hasObservers());
        assertFalse(model.getCardIndexChanged().hasObservers());
        activity.getSupportFragmentManager().popBackStack();
        idle();
        model.getShowAllCards().setValue(true);
        assertEquals(5, rows(fragment));
        assertEquals("Saved cards", text(fragment.requireView(), R.id.tvSavedCardTxt));
    }

    @Test
    public void manageOpensManageScreenWithVisibleCards() {
        SavedCardsFragment fragment = show(cards(5), false, null);
        click(fragment.requireView(), R.id.tvManage);

        Bundle args = navigated().requireArguments();
        assertTrue(navigated() instanceof SavedCardsFragment);
        assertTrue(args.getBoolean("should_show_manage_cards"));
        // Only the three cards visible at the time are passed to the manage screen, not all five.
        assertEquals(3, args.getParcelableArrayList("PayUSavedCards").size());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PayUAnalytics");
        // The last PayUAnalytics log entry must be the manage click.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("Manage Card"));
    }

    @Test
    public void addNewCardOpensAddCardScreenWithFlow() {
        SavedCardsFragment cards = show(cards(1), false, null);
        assertEquals("Add new card", text(cards.requireView(), R.id.tvAccessSavedOption));
        click(cards.requireView(), R.id.rlHeaderAddNewCard);
        assertTrue(navigated() instanceof AddNewCardFragment);
        // Without "initiated_from" the add-card screen receives "Cards"; a Sodexo flow changes the
        // label, hides Manage and passes "Sodexo" on.
        assertEquals("Cards", navigated().requireArguments().getSerializable("initiated_from"));

        SavedCardsFragment sodexo = show(cards(1), false, "Sodexo");
        assertEquals("Add new Sodexo card", text(sodexo.requireView(), R.id.tvAccessSavedOption));
        assertEquals(View.GONE, view(sodexo, R.id.tvManage).getVisibility());
        click(sodexo.requireView(), R.id.rlHeaderAddNewCard);
        assertEquals("Sodexo", navigated().requireArguments().getSerializable("initiated_from"));
    }

    @Test
    public void deleteShowsCardAndRemovesItOnline() {
        SavedCardOption amex = card("378282246310005", CardScheme.AMEX, "HDFC Bank");
        SavedCardOption visa = card("4111111111111111", CardScheme.VISA, "  ");
        SavedCardsFragment fragment = show(Arrays.asList(amex, visa), true, null);

        View sheet = openSheet(fragment, 0);
        // Amex numbers are grouped 4-6-5 and Visa numbers 4-4-4-4 on the sheet.
        assertEquals("3782 822463 10005", text(sheet, R.id.tvCardNumber));
        assertEquals("HDFC Bank", text(sheet, R.id.tvBankName));
        assertEquals("Credit Card", text(sheet, R.id.tvCardScheme));
        // Confirming removes the card from the api list and the adapter and dismisses the sheet.
        click(sheet, R.id.tvYes);
        assertFalse(api.getSavedCards().contains(amex));
        assertEquals(1, rows(fragment));
        assertNull(sheet());

        sheet = openSheet(fragment, 0);
        assertEquals("4111 1111 1111 1111", text(sheet, R.id.tvCardNumber));
        // A bank name of only spaces hides the bank name view.
        assertEquals(View.GONE, sheet.findViewById(R.id.tvBankName).getVisibility());
    }

    @Test
    public void summaryTitleIsLastNoteOfTheFlow() {
        // "first" and "last" both include CARD, and the card screen shows "last"; the Sodexo flow
        // shows "sodexo", and manage mode hides the summary.
        api.getConfig().setCustomNoteDetails(new ArrayList<>(Arrays.asList(
                new CustomNote("first", new ArrayList<>(Arrays.asList(PaymentType.CARD))),
                new CustomNote("sodexo", new ArrayList<>(Arrays.asList(PaymentType.SODEXO))),
                new CustomNote("last", new ArrayList<>(Arrays.asList(PaymentType.EMI, PaymentType.CARD))))));

        SavedCardsFragment cards = show(cards(1), false, null);
        assertEquals(View.VISIBLE, view(cards, R.id.tv_si_summary_title_layout).getVisibility());
        assertEquals("last", text(cards.requireView(), R.id.tv_si_summary_title));
        assertEquals("sodexo", text(show(cards(1), false, "Sodexo").requireView(), R.id.tv_si_summary_title));
        assertEquals(View.GONE, view(show(cards(1), true, null), R.id.tv_si_summary_title_layout).getVisibility());
    }

    /**
     * "No" only dismisses the sheet. Offline, confirming shows "No internet connection", registers
     * the NetworkManager receiver for connectivity broadcasts and removes nothing. Back online,
     * deleting a card absent from the api list shows "Saved option not found" and leaves both rows
     * in place.
     */
    @Test
    public void deleteErrorPaths() {
        SavedCardOption unknown = new SavedCardOption(PaymentType.CARD, "gone", "5555555555554444", "Bank",
                new CardBinInfo(CardScheme.MASTERCARD, CardType.DC));
        ArrayList<SavedCardOption> list = cards(1);
        list.add(unknown);
        SavedCardsFragment fragment = show(list, true, null);

        click(openSheet(fragment, 0), R.id.btnNo);
        assertNull(sheet());

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Saved so the online state can be restored for the last delete attempt.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(openSheet(fragment, 0), R.id.tvYes);
        assertNull(sheet());
        assertEquals("No internet connection", bar());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .contains(NetworkManager.INSTANCE.getReceiver()));
        assertEquals(2, rows(fragment));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(openSheet(fragment, 1), R.id.tvYes);
        assertEquals("Saved option not found", bar());
        assertEquals(2, rows(fragment));
    }
}
