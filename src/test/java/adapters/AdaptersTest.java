/*
 * Robolectric tests that build each adapter's rows through getView with a ListView parent, then
 * check texts, visibility and drawables, and tap views to see which listener calls follow.
 * Drawables are compared by the resource id Robolectric records, and -1 there marks a bitmap
 * loaded from the network rather than a resource. The class itself serves as the coupon and
 * saved-card listener, and lambdas stand in for the rest. Each listener appends a short string to
 * log, so each test checks calls and their order as one list. A local HTTP server started in the
 * static block supplies the logos.
 */
package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easebuzz.payment.kit.DeviceHelper;
import com.easebuzz.payment.kit.PaymentSettings;
import com.easebuzz.payment.kit.R;
import com.sun.net.httpserver.HttpServer;

import datamodels.*;
import listeners.CouponListener;
import listeners.SavedCardListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest implements CouponListener, SavedCardListener {

    static {
        // Logos come from a local server: /logo.png is an image, anything else is 404.
        try {
            // A real PNG from the module's resources, so the image loader gets a valid image.
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/pwe_pin_selected.png"));
            // Port 0 lets the system pick a free port, which is read back below when the base URL
            // is built.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                boolean found = ex.getRequestURI().getPath().equals("/logo.png");
                // A length of -1 tells HttpServer to send no body, so missing paths answer with a
                // bare 404.
                ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
                if (found) ex.getResponseBody().write(png);
                ex.close();
            });
            server.start();
            // Must happen before Constants is first loaded, because imageBaseUrl reads the
            // property only once; the trailing slash makes a path like "logo.png" resolve to
            // /logo.png.
            System.setProperty("pwe.imageBaseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        } catch (Exception e) {
            // A startup failure fails the class load, so every test in it errors.
            throw new RuntimeException(e);
        }
    }

    /**
     * JUnit makes a new test instance for each method, so log starts empty in each test.
     */
    private final List<String> log = new ArrayList<>();
    private Activity act;
    private ViewGroup parent;
    private DeviceHelper device;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new ListView(act);
        // Built on this activity; under the television qualifier it reports "TV".
        device = new DeviceHelper(act);
    }

    private View row(Adapter adapter, int position) {
        // A null convertView makes the adapter inflate a fresh row; tests that check recycling
        // pass an old row instead.
        return adapter.getView(position, null, parent);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int res(Drawable d) {
        // Robolectric records which resource a drawable came from, or -1 when it was not built
        // from one.
        return shadowOf(d).getCreatedFromResId();
    }

    private static int image(View row, int id) {
        return res(((ImageView) row.findViewById(id)).getDrawable());
    }

    private static int background(View row, int id) {
        return res(row.findViewById(id).getBackground());
    }

    private static void awaitLoaded(View row, int id) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, for about 10 seconds in all, and idles the main
        // looper each time so the loader's posted results get applied.
        for (int i = 0; i < 500 && image(row, id) != -1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("loaded image replaces the placeholder", -1, image(row, id));
    }

    /**
     * Each call becomes one string, for example selectedCouponPrice(Zomato, true, 0) logs
     * "Zomatotrue0".
     */
    @Override public void selectedCouponPrice(Coupon c, boolean selected, int p) { log.add(c.brandName + selected + p); }
    @Override public void viewSelectedCoupon(Coupon c) { log.add("view " + c.brandName); }
    @Override public void selectCard(SavedCard c, int p) { log.add("card " + c.cardNumber + p); }
    @Override public void updateDefaultCardSelectionFlag(boolean isDefault) { log.add("default " + isDefault); }
    @Override public void updateCVV(SavedCard c, int p) { log.add("cvv " + c.cvv + p); }
    @Override public void deleteCard(SavedCard c, int p) { log.add("delete " + c.cardNumber); }

    @Test
    public void netbankingShowsSearchIconThenLogosAndKeepsPlaceholderOnFailedLoad() throws Exception {
        // Position 0 is expected to show the system search icon instead of its x.png logo;
        // missing.png gets a 404 and logo.png loads.
        NetbankingAdapter adapter = new NetbankingAdapter(act, 0, new ArrayList<>(Arrays.asList(
                new Bank("Search bank", "x.png"), new Bank("Axis", "missing.png"), new Bank("SBI", "logo.png"))));
        View search = row(adapter, 0), failed = row(adapter, 1), loaded = row(adapter, 2);
        assertEquals("Search bank", text(search, R.id.netbaning_bank_name));
        assertEquals(android.R.drawable.ic_menu_search, image(search, R.id.netbaning_bank_logo));
        // Straight after getView the logo is still the placeholder, because loading is
        // asynchronous.
        assertEquals(AppConstants.PLACEHOLDER_IMAGE, image(loaded, R.id.netbaning_bank_logo));
        awaitLoaded(loaded, R.id.netbaning_bank_logo);
        // loads run in order, so the 404 before it has finished: placeholders stay
        assertEquals(AppConstants.PLACEHOLDER_IMAGE, image(failed, R.id.netbaning_bank_logo));
        assertEquals(android.R.drawable.ic_menu_search, image(search, R.id.netbaning_bank_logo));
        // getItem gives the bank's name, not the Bank object.
        assertEquals("SBI", adapter.getItem(2));
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void spinnerShowsHintClosedAndItemsInDropDown() {
        // Position 0 is the hint slot: the closed view shows the hint with empty text, but the
        // drop-down still shows "Pick".
        SpinnerHintAdapter adapter = new SpinnerHintAdapter(act, new ArrayList<>(Arrays.asList("Pick", "Visa")), "Card type");
        TextView closed = (TextView) adapter.getView(0, null, parent);
        assertEquals("Card type", closed.getHint().toString());
        assertEquals("", closed.getText().toString());
        assertEquals("Visa", ((TextView) adapter.getView(1, null, parent)).getText().toString());
        // The drop-down row is a ViewGroup whose first child holds the text.
        ViewGroup drop = (ViewGroup) adapter.getDropDownView(0, null, parent);
        assertEquals("Pick", ((TextView) drop.getChildAt(0)).getText().toString());
    }

    @Test
    public void emiBanksAndGridsShowNamesLogosAndHighlightSelectedOnly() throws Exception {
        View bank = row(new EmiBankAdapter(act, new ArrayList<>(Arrays.asList(new EmiBank("HDFC", "logo.png")))), 0);
        assertEquals("HDFC", text(bank, R.id.text_emi_bank_name));
        awaitLoaded(bank, R.id.image_emi_bank);

        PaymentGridAdapter grid = new PaymentGridAdapter(act, new ArrayList<>(Arrays.asList(
                new PaymentGridOption("UPI", "logo.png"), new PaymentGridOption("Wallet", "logo.png"))));
        // Selection is set before the rows are built, so each getView picks its background from
        // it.
        grid.setSelectedPosition(1);
        View g0 = row(grid, 0), g1 = row(grid, 1);
        assertEquals("Wallet", text(g1, R.id.text_payment_option));
        // Unselected tiles keep the card background; only position 1 gets the selected one.
        assertEquals(R.drawable.pwe_custom_card_background, background(g0, R.id.linear_payment_option));
        assertEquals(R.drawable.pwe_selected_item_background, background(g1, R.id.linear_payment_option));
        awaitLoaded(g1, R.id.img_payment_option);

        PaymentOptionAdapter2 grid2 = new PaymentOptionAdapter2(act, new ArrayList<>(Arrays.asList(
                new PaymentOption("Cards", "logo.png"), new PaymentOption("EMI", "none.png"))));
        grid2.setSelectedIndex(0);
        View o0 = row(grid2, 0), o1 = row(grid2, 1);
        assertEquals("EMI", text(o1, R.id.text_payment_option));
        assertEquals(R.drawable.pwe_selected_item_background, background(o0, R.id.linear_payment_option));
        assertEquals(R.drawable.pwe_custom_card_background, background(o1, R.id.linear_payment_option));
        awaitLoaded(o0, R.id.img_payment_option);
        // The 404 for none.png leaves the placeholder in place.
        assertEquals(AppConstants.PLACEHOLDER_IMAGE, image(o1, R.id.img_payment_option));
    }

    @Test
    public void discountCodeShowsCodeAndApplyReportsIt() {
        DiscountCodeAdapter adapter = new DiscountCodeAdapter(act, new ArrayList<>(Arrays.asList(
                new DiscountCode("SAVE10", "10% off"), new DiscountCode("NEW50", "50 off"))), device);
        // Logs the code and the position, so a tap on row 1 gives "NEW501".
        adapter.setListener((code, position) -> log.add(code.getCode() + position));
        View r = row(adapter, 1);
        assertEquals("NEW50", text(r, R.id.text_discount_title));
        assertEquals("NEW50", text(r, R.id.text_discount_code));
        assertEquals("50 off", text(r, R.id.text_discount_description));
        r.findViewById(R.id.btn_apply_discount_coupon_code).performClick();
        assertEquals(Arrays.asList("NEW501"), log);
    }

    @Test
    public void cancellationRadioFollowsFlagAndTapsReport() {
        CancellationReasonAdapter adapter = new CancellationReasonAdapter(act, new ArrayList<>(Arrays.asList(
                new CancellationReason("Too costly", false), new CancellationReason("Changed mind", true))));
        adapter.setListener((reason, selected, position) -> log.add(reason.getReason() + selected + position));
        View r0 = row(adapter, 0), r1 = row(adapter, 1);
        assertEquals("Changed mind", text(r1, R.id.txt_cn_reason));
        assertTrue(!((RadioButton) r0.findViewById(R.id.rb_cn_reason)).isChecked());
        assertTrue(((RadioButton) r1.findViewById(R.id.rb_cn_reason)).isChecked());
        // Tapping the row root and tapping the radio button both report selected as true, even for
        // the row that is already checked.
        r0.findViewById(R.id.linear_root_cancellation_resoans).performClick();
        r1.findViewById(R.id.rb_cn_reason).performClick();
        assertEquals(Arrays.asList("Too costlytrue0", "Changed mindtrue1"), log);
    }

    @Test
    public void paymentOptionShowsIconTitleNoteAndTapReports() {
        PaymentOptionAdapter adapter = new PaymentOptionAdapter(act, new ArrayList<>(Arrays.asList(
                new PaymentOption2(R.drawable.pwe_card_placeholder, "Cards", "Visa, Master"))), device);
        adapter.setListener((option, position) -> log.add(option.getTitle() + position));
        View r = row(adapter, 0);
        assertEquals(R.drawable.pwe_card_placeholder, image(r, R.id.image_payment_option));
        assertEquals("Cards", text(r, R.id.text_payment_option));
        assertEquals("Visa, Master", text(r, R.id.text_payment_option_note));
        r.performClick();
        assertEquals(Arrays.asList("Cards0"), log);
    }

    @Test
    public void emiPlanShowsTermsAndTapMovesHighlight() {
        EmiPlanAdapter adapter = new EmiPlanAdapter(Arrays.asList(new EmiPlan("3", "12", 1041.67, 3125.0),
                new EmiPlan("6", "13.5", 530.5, 3183.0)), act, device);
        adapter.setListener((plan, position) -> log.add(plan.getTenure() + position));
        View r0 = row(adapter, 0), r1 = row(adapter, 1);
        // Tenure "3" and rate "12" are joined as "3@12%".
        assertEquals("3@12%", text(r0, R.id.txt_emi_plan));
        assertEquals("1041.67", text(r0, R.id.txt_emi_instalment));
        // The total 3125.0 keeps its default double text, trailing zero included.
        assertEquals("3125.0", text(r0, R.id.txt_emi_total_cost));
        r0.performClick();
        r1.performClick();
        assertEquals(Arrays.asList("30", "61"), log);
        // After both taps, only the last tapped plan, row 1, is highlighted.
        assertEquals(R.drawable.pwe_custom_card_background, background(r0, R.id.linear_single_plan_holder));
        assertEquals(R.drawable.pwe_selected_item_background, background(r1, R.id.linear_single_plan_holder));
        // recycled rows: the highlight follows the plan, not the view
        adapter.getView(0, r1, parent);
        adapter.getView(1, r0, parent);
        assertEquals(R.drawable.pwe_custom_card_background, background(r1, R.id.linear_single_plan_holder));
        assertEquals(R.drawable.pwe_selected_item_background, background(r0, R.id.linear_single_plan_holder));
    }

    @Test
    public void savedCardSelectsDefaultThenTappedCardStoresCvvRemovesAndShowsError() {
        SavedCard visa = new SavedCard(7, "4111 XXXX 1111", "VISA"), master = new SavedCard(9, "5500 XXXX 0004", "MASTERCARD");
        SavedCardAdapter adapter = new SavedCardAdapter(act, new ArrayList<>(Arrays.asList(visa, master)), new PaymentSettings(act));
        adapter.setCardListener(this);
        // By the time the rows exist, the first card has been chosen by default: log holds
        // "default true" and a selectCard at position 0, and only row 0 shows its CVV field.
        adapter.setCards(new ArrayList<>(Arrays.asList(visa, master)));
        View r0 = row(adapter, 0), r1 = row(adapter, 1);
        assertEquals("5500 XXXX 0004", text(r1, R.id.text_saved_card_no));
        assertEquals(AppConstants.CARD_PLACEHOLDER_IMAGE, image(r0, R.id.img_card_type));
        assertTrue(log.contains("default true") && log.contains("card 4111 XXXX 1111" + 0));
        assertEquals(View.VISIBLE, r0.findViewById(R.id.edit_cvv_number).getVisibility());
        assertEquals(View.INVISIBLE, r1.findViewById(R.id.edit_cvv_number).getVisibility());

        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard on row 0's CVV field so the next tap can be seen closing it.
        imm.showSoftInput(r0.findViewById(R.id.edit_cvv_number), 0);
        log.clear();
        // Tapping row 1 hides the keyboard, clears the default flag, selects card 1, and moves the
        // CVV field and the highlight to it.
        r1.findViewById(R.id.linear_main_layout).performClick();
        assertTrue(!shadowOf(imm).isSoftInputVisible());
        assertTrue(log.contains("default false") && log.contains("card 5500 XXXX 0004" + 1));
        assertEquals(View.INVISIBLE, r0.findViewById(R.id.edit_cvv_number).getVisibility());
        assertEquals(R.drawable.pwe_selected_item_background, background(r1, R.id.linear_main_layout));
        assertEquals(R.drawable.pwe_custom_card_background, background(r0, R.id.linear_main_layout));

        ((EditText) r1.findViewById(R.id.edit_cvv_number)).setText("123");
        assertEquals("123", master.cvv);
        assertTrue(log.contains("cvv 1231"));
        r1.findViewById(R.id.ib_remove_card).performClick();
        assertTrue(log.contains("delete 5500 XXXX 0004"));
        // The error shows only on the selected row, row 1; row 0's error stays invisible.
        adapter.showError("Enter CVV", true);
        TextView error = r1.findViewById(R.id.text_saved_card_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Enter CVV", error.getText().toString());
        assertEquals(View.INVISIBLE, r0.findViewById(R.id.text_saved_card_error).getVisibility());
        // Duplicate cards are kept: three entries with master twice give three rows.
        adapter.setCards(new ArrayList<>(Arrays.asList(master, visa, master)));
        assertEquals(3, adapter.getCount());
        // Row 2 shows master again, the third entry of the list.
        assertEquals("5500 XXXX 0004", text(row(adapter, 2), R.id.text_saved_card_no));
    }

    @Test
    public void savedCardRecycledRowTypesIntoItsOwnCardAndNewAdapterSelectsOnTap() {
        SavedCard visa = new SavedCard(7, "4111", "VISA"), master = new SavedCard(9, "5500", "MASTERCARD");
        ArrayList<SavedCard> list = new ArrayList<>(Arrays.asList(visa, master));
        SavedCardAdapter first = new SavedCardAdapter(act, list, new PaymentSettings(act));
        first.setCardListener(this);
        View r = row(first, 0);
        // The row view from position 0 is reused for position 1, so its CVV field now belongs to
        // master.
        first.getView(1, r, parent);
        ((EditText) r.findViewById(R.id.edit_cvv_number)).setText("123");
        assertEquals(Arrays.asList("cvv 1231"), log);
        // The typed CVV went to master and left visa untouched.
        assertEquals(null, visa.cvv);
        r.findViewById(R.id.linear_main_layout).performClick();

        // A second adapter over the same list, checked for reporting a tap on row 1 with position
        // 1.
        SavedCardAdapter second = new SavedCardAdapter(act, list, new PaymentSettings(act));
        second.setCardListener(this);
        log.clear();
        row(second, 1).findViewById(R.id.linear_main_layout).performClick();
        assertTrue(log.contains("card 5500" + 1));
    }

    @Test
    public void couponTogglesWithinCapElseToastsAndViewReports() {
        // Cap of 100 with 50 already taken: Zomato's 49.9 fits, giving 99.9, but Uber's 60 would
        // exceed 100 with or without Zomato.
        Constants.maxCouponAmount = 100;
        Constants.baseCouponAmount = 50;
        CouponAdapter adapter = new CouponAdapter(act, new ArrayList<>(Arrays.asList(
                new Coupon("", "Zomato", "Meal", 49.9f), new Coupon("", "Uber", "Ride", 60f))), device);
        adapter.setListener(this);
        View r0 = row(adapter, 0), r1 = row(adapter, 1);
        // Prices show a rupee sign and a space; 49.9f prints as 49.9.
        assertEquals("₹ 49.9", text(r0, R.id.text_coupon_price));
        assertEquals("Uber", text(r1, R.id.text_coupons_brand_name));
        r0.performClick();
        // A freshly built row shows the new selection through its background.
        assertEquals(R.drawable.pwe_selected_item_background, background(row(adapter, 0), R.id.linear_coupon_data_holder));
        r1.performClick();
        // The refused coupon produces a toast, and its selected flag stays 0.
        assertEquals("Sorry ! you can not select more coupons", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter.getItem(1).selected);
        // A second tap unselects Zomato, logged as "Zomatofalse0", and its background returns to
        // the card one.
        r0.performClick();
        r0.findViewById(R.id.text_coupon_view).performClick();
        assertEquals(Arrays.asList("Zomatotrue0", "Zomatofalse0", "view Zomato"), log);
        assertEquals(R.drawable.pwe_custom_card_background, background(row(adapter, 0), R.id.linear_coupon_data_holder));
    }

    @Test
    public void upiHighlightsSelectedIdAndShowsOrHidesNames() {
        UpiOption gpay = new UpiOption("gpay", "GPay", "logo.png", true), other = new UpiOption("bhim", "BHIM", "logo.png", false);
        UpiOptionAdapter adapter = new UpiOptionAdapter(act, new ArrayList<>(Arrays.asList(gpay, other)), new PaymentSettings(act));
        adapter.setListener((option, position) -> log.add(option.getOptionId() + position));
        // The preset id marks bhim; the log below lists bhim at position 1 before the gpay tap.
        adapter.setSelectedOptionId("bhim");
        View r0 = row(adapter, 0), r1 = row(adapter, 1);
        assertEquals("GPay", text(r0, R.id.text_upi_option_display_name));
        // bhim's name is hidden with INVISIBLE because its displayNameVisible is false.
        assertEquals(View.INVISIBLE, r1.findViewById(R.id.text_upi_option_display_name).getVisibility());
        assertEquals(R.drawable.pwe_custom_card_background, background(r0, R.id.linear_upi_option_root));
        assertEquals(R.drawable.pwe_selected_item_background, background(r1, R.id.linear_upi_option_root));
        r0.performClick();
        // Tapping gpay moves the selected id and the highlight from bhim to gpay.
        assertEquals(Arrays.asList("bhim1", "gpay0"), log);
        assertEquals("gpay", adapter.getSelectedOptionId());
        assertEquals(R.drawable.pwe_selected_item_background, background(r0, R.id.linear_upi_option_root));
        assertEquals(R.drawable.pwe_custom_card_background, background(r1, R.id.linear_upi_option_root));
    }

    @Test
    public void debitAtmFiltersIgnoringCaseAndTapSelectsByCode() {
        DebitAtmAdapter adapter = new DebitAtmAdapter(act, new ArrayList<>(Arrays.asList(new DebitAtmOption("SBIN", "SBI Bank"),
                new DebitAtmOption("UTIB", "Axis"), new DebitAtmOption("HDFC", "HDFC Bank"))), device);
        adapter.setListener((option, position) -> log.add(option.bankCode + position));
        // "BANK" matches "SBI Bank" and "HDFC Bank" ignoring case and drops Axis; an empty filter
        // brings all three back.
        adapter.filterOptions("BANK");
        assertEquals(2, adapter.getCount());
        adapter.filterOptions("");
        assertEquals(3, adapter.getCount());
        View r0 = row(adapter, 0), r2 = row(adapter, 2);
        assertEquals("HDFC Bank", text(r2, R.id.text_debit_atm_pin_bank));
        assertEquals(Constants.debitAtmUnselectedImage, image(r2, R.id.img_debit_atm_pin));
        r0.performClick();
        r2.performClick();
        assertEquals(Arrays.asList("SBIN0", "HDFC2"), log);
        // The selection is reported as the bank code, not as a position.
        assertEquals("HDFC", adapter.getSelectedOption());
        assertEquals(Constants.debitAtmSelectedImage, image(r2, R.id.img_debit_atm_pin));
        assertEquals(R.drawable.pwe_selected_item_background, background(r2, R.id.linear_debit_atm_root));
        assertEquals(Constants.debitAtmUnselectedImage, image(r0, R.id.img_debit_atm_pin));
        assertEquals(R.drawable.pwe_custom_card_background, background(r0, R.id.linear_debit_atm_root));
        // A new String instance checks that the code is matched by content, not by identity.
        adapter.setSelectedOption(new String("SBIN"));
        // Row 0, rebuilt after setSelectedOption, shows the selected pin image again.
        assertEquals(Constants.debitAtmSelectedImage, image(row(adapter, 0), R.id.img_debit_atm_pin));
    }

    @Test
    @Config(qualifiers = "television")
    public void onTvRowTapsSelectNothingAndTvBackgroundsApply() {
        assertEquals("TV", device.getPWEDeviceType());
        DiscountCodeAdapter discount = new DiscountCodeAdapter(act, new ArrayList<>(Arrays.asList(new DiscountCode("A", "B"))), device);
        assertEquals(R.drawable.pwe_android_tv_text_button, background(row(discount, 0), R.id.btn_apply_discount_coupon_code));

        PaymentOptionAdapter options = new PaymentOptionAdapter(act, new ArrayList<>(Arrays.asList(new PaymentOption2(0, "T", "N"))), device);
        options.setListener((o, p) -> log.add("option"));
        // On TV, none of the taps below reach a listener, so log stays empty.
        row(options, 0).performClick();
        EmiPlanAdapter plans = new EmiPlanAdapter(Arrays.asList(new EmiPlan("3", "12", 1, 3)), act, device);
        plans.setListener((o, p) -> log.add("plan"));
        row(plans, 0).performClick();
        // The cap is raised so that the cap alone would not refuse the 1.0 coupon below.
        Constants.maxCouponAmount = 100;
        CouponAdapter coupons = new CouponAdapter(act, new ArrayList<>(Arrays.asList(new Coupon("", "C", "T", 1f))), device);
        coupons.setListener(this);
        row(coupons, 0).performClick();
        DebitAtmAdapter atm = new DebitAtmAdapter(act, new ArrayList<>(Arrays.asList(new DebitAtmOption("X", "X"))), device);
        atm.setListener((o, p) -> log.add("atm"));
        row(atm, 0).performClick();
        UpiOptionAdapter upi = new UpiOptionAdapter(act, new ArrayList<>(Arrays.asList(new UpiOption("u", "U", "", true))), new PaymentSettings(act));
        upi.setListener((o, p) -> log.add("upi"));
        row(upi, 0).performClick();
        SavedCard card = new SavedCard(1, "4111", "VISA");
        SavedCardAdapter cards = new SavedCardAdapter(act, new ArrayList<>(Arrays.asList(card)), new PaymentSettings(act));
        cards.setCardListener(this);
        View cardRow = row(cards, 0);
        cardRow.findViewById(R.id.linear_main_layout).performClick();
        assertEquals(Arrays.asList(), log);
        View cvv = cardRow.findViewById(R.id.edit_cvv_number);
        // Calls the focus listener directly: gaining focus gives the TV edit-text background, and
        // losing it gives the white one.
        cvv.getOnFocusChangeListener().onFocusChange(cvv, true);
        assertEquals(R.drawable.pwe_android_tv_image_edit_text, res(cvv.getBackground()));
        cvv.getOnFocusChangeListener().onFocusChange(cvv, false);
        assertEquals(R.drawable.custom_background_white, res(cvv.getBackground()));
    }
}
