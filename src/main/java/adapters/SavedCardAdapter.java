/*
 * Lists saved cards and lets one card be selected at a time. The selected row gets a highlighted
 * background and a visible CVV field, and the adapter reports selection, CVV edits and delete taps
 * to a SavedCardListener. The selection is held in selectedPosition and in selectedView, the row's
 * root layout, and selectCardAt clears the old row before styling the new one. A default card id
 * makes its row select itself every time it is bound. setCardListener must be called before any
 * default card is bound or any row is used, because getView and the row callbacks call the
 * listener directly.
 */
package adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easebuzz.payment.kit.PaymentHelper;
import com.easebuzz.payment.kit.PaymentSettings;
import com.easebuzz.payment.kit.R;

import java.util.ArrayList;
import java.util.List;

import datamodels.AppConstants;
import datamodels.CardTypeInfo;
import datamodels.SavedCard;
import listeners.ItemClickHelper;
import listeners.SavedCardListener;

public class SavedCardAdapter extends ArrayAdapter<SavedCard> {
    private Activity activity;
    private List<SavedCard> cards;
    private PaymentHelper imageLoader;
    /**
     * Root layout of the row styled as selected. It is used to clear that row when another card is
     * picked, and its parent is used to find the error text.
     */
    private View selectedView;
    public PaymentSettings deviceConfig;
    public ItemClickHelper selectionTracker;

    /**
     * The selected row's position, kept per adapter. -1 means no card is selected.
     */
    private int selectedPosition = -1;

    private SavedCardListener cardListener;
    /**
     * Holds a card id, which getView compares with each card's cardId, not a position. It is -1
     * until a default is set.
     */
    private int defaultCardIndex = -1;
    /** True while the default id is a card the user tapped, so its rebinds keep the false flag. */
    private boolean defaultCardTapped;
    /**
     * Static, so it is shared by all instances, and each constructor resets it to true.
     */
    private static boolean defaultCvvVisible = true;

    /**
     * Also holds the row's current CVV watcher, so a rebind can remove it before adding a new one.
     */
    private static class CardViewHolder {
        private ImageView cardTypeImage;
        private TextView cardNumberText, errorText;
        private EditText cvvEdit;
        private ImageView removeButton;
        private LinearLayout rootLayout;
        private TextWatcher cvvWatcher;

        public CardViewHolder(View v) {
            this.cardTypeImage = v.findViewById(R.id.img_card_type);
            this.cardNumberText = v.findViewById(R.id.text_saved_card_no);
            this.cvvEdit = v.findViewById(R.id.edit_cvv_number);
            this.removeButton = v.findViewById(R.id.ib_remove_card);
            this.rootLayout = v.findViewById(R.id.linear_main_layout);
            this.errorText = v.findViewById(R.id.text_saved_card_error);

        }
    }

    public SavedCardAdapter(Activity activity, ArrayList<SavedCard> cards, PaymentSettings deviceConfig) {
        super(activity, R.layout.pwe_item_saved_card, cards);
        this.activity = activity;
        defaultCvvVisible = true;
        this.cards = cards;
        this.imageLoader = new PaymentHelper(activity);
        this.deviceConfig = deviceConfig;
        // Gets told about every row tap, together with the activity, before any selection logic
        // runs.
        this.selectionTracker = new ItemClickHelper();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        CardViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.pwe_item_saved_card, null, true);
            holder = new CardViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CardViewHolder) view.getTag();
        }

        holder.cardNumberText.setText(cards.get(position).cardNumber);

        // Hides the CVV field on every bind; only styleSelectedCard shows it again.
        holder.cvvEdit.setVisibility(View.INVISIBLE);
        // Changes the CVV background on focus only when the device type is "TV"; other device
        // types keep the layout's background.
        holder.cvvEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (deviceConfig.getPWEDeviceType().equals("TV")) {
                    if (hasFocus) {
                        holder.cvvEdit.setBackground(activity.getResources().getDrawable(R.drawable.pwe_android_tv_image_edit_text));
                    } else {
                        holder.cvvEdit.setBackground(activity.getResources().getDrawable(R.drawable.custom_background_white));
                    }
                }
            }
        });
        // If resolving the card type or its image URL throws, the exception is caught and the
        // image view is left as it was.
        try {
            CardTypeInfo cardObject = imageLoader.getCardTypeObject(cards.get(position).cardType);
            String url = AppConstants.IMAGE_BASE_URL + cardObject.getImagePath();
            imageLoader.setImageToImageView(url, holder.cardTypeImage, AppConstants.CARD_PLACEHOLDER_IMAGE);
        } catch (Exception e) {
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectionTracker.onItemClick(activity);
                // Taps select a card only on "NORMAL" devices, and only when the tapped position
                // is not already selected.
                if (deviceConfig.getPWEDeviceType().equals("NORMAL")) {
                    if (selectedPosition != position) {
                        setDefaultCardIndex(cards.get(position).cardId);
                        // This must come after setDefaultCardIndex, because that setter resets the
                        // flag to false.
                        defaultCardTapped = true;
                        // The flag is false here and on the rebinds of the tapped card, while a
                        // default set by setCards or setDefaultCardIndex passes true.
                        cardListener.updateDefaultCardSelectionFlag(false);
                        selectCardAt(v, position);
                    }
                }
            }
        });
        // A recycled row drops the watcher of its previous binding, so typing updates only this card.
        holder.cvvEdit.removeTextChangedListener(holder.cvvWatcher);
        holder.cvvEdit.addTextChangedListener(holder.cvvWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Empty Method
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Empty Method
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the typed text on the card itself, so styleSelectedCard can put it back
                // when the row is restyled.
                cards.get(position).cvv = s.toString();
                cardListener.updateCVV(cards.get(position), position);
                // Any non-empty input hides the error under the selected row.
                if (!s.toString().isEmpty()) {
                    showCardError(selectedView, "", false);
                }
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the delete tap to the listener; the list is not changed here.
                cardListener.deleteCard(cards.get(position), position);
            }
        });
        holder.errorText.setOnClickListener(null);
        // Binding the default card selects it and flags the selection as the default one, unless
        // the user tapped that card. This repeats every time that row is rebound.
        if (getDefaultCardIndex() == cards.get(position).cardId) {
            cardListener.updateDefaultCardSelectionFlag(!defaultCardTapped);
            selectCardAt(holder.rootLayout, position);
        }
        return view;

    }

    /**
     * Reads the CVV through selectedPosition, so callers must set that field first, as
     * selectCardAt does.
     */
    private void styleSelectedCard(View v) {
        LinearLayout linearLayout = (LinearLayout) v;
        linearLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_selected_item_background));
        EditText selectedCVV = linearLayout.findViewById(R.id.edit_cvv_number);
        if (defaultCvvVisible) {
            selectedCVV.setVisibility(View.VISIBLE);
            selectedCVV.setText(cards.get(selectedPosition).cvv);
        } else {
            selectedCVV.setText("");
            selectedCVV.setVisibility(View.INVISIBLE);
            showCardError(selectedView, "", false);
        }
    }

    /**
     * On a new position, hides the old error and clears the old row, then records the position,
     * notifies the listener and styles v. Reselecting the same position, for example when the
     * default card is rebound, skips the clearing and restyles. Any Exception or Error, such as
     * one from a missing listener, stops the method at that point, and the later steps do not run.
     */
    public void selectCardAt(View v, int position) {
        try {
            if (selectedPosition != position) {
                showCardError(selectedView, "", false);
                if (selectedView != null) {
                    clearCardSelection(selectedView);
                }
            }
            selectedPosition = position;
            cardListener.selectCard(cards.get(position), position);
            styleSelectedCard(v);
            selectedView = v;
        } catch (Exception e) {
        } catch (Error f) {
        }
    }

    public void setCardListener(SavedCardListener listener) {
        cardListener = listener;
    }

    private void clearCardSelection(View v) {
        LinearLayout linearLayout = (LinearLayout) v;
        EditText selectedCVV = linearLayout.findViewById(R.id.edit_cvv_number);
        // Clearing the text fires that row's watcher, which writes an empty CVV to its card and
        // calls updateCVV for it.
        selectedCVV.getText().clear();
        selectedCVV.setVisibility(View.INVISIBLE);
        linearLayout.setBackground(activity.getResources().getDrawable(R.drawable.pwe_custom_card_background));
    }

    /**
     * Finds the error text through v's parent, so v must be a row root. A null v, when nothing is
     * selected, throws inside the try, and nothing is shown.
     */
    private void showCardError(View v, String message, boolean visibilityStatus) {
        try {
            LinearLayout linearLayout = (LinearLayout) v.getParent();
            TextView errorText = linearLayout.findViewById(R.id.text_saved_card_error);
            if (visibilityStatus) {
                errorText.setText(message);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        } catch (Error f) {
        }
    }

    public void showError(String message, boolean visibilityStatus) {
        // Always targets the currently selected row.
        showCardError(selectedView, message, visibilityStatus);
    }


    /**
     * Copies the given cards into a new list, which the rows then show, and the first card becomes
     * the default. An empty list leaves the previous default id in place.
     */
    public void setCards(ArrayList<SavedCard> cards) {
        this.cards = new ArrayList<SavedCard>();
        this.cards.addAll(cards);
        if (this.cards.size() > 0) {
            // setDefaultCardIndex clears the tapped flag and notifies the adapter, and the notify
            // below then runs a second time.
            setDefaultCardIndex(this.cards.get(0).cardId);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    public int getDefaultCardIndex() {
        return defaultCardIndex;
    }

    /**
     * Example: setDefaultCardIndex(17) clears the tapped flag, so the row for card 17 reports
     * updateDefaultCardSelectionFlag(true) and selects itself when it is bound.
     */
    public void setDefaultCardIndex(int defaultCardIndex) {
        this.defaultCardIndex = defaultCardIndex;
        this.defaultCardTapped = false;
        notifyDataSetChanged();
    }
}
