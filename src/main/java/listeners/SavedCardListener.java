/*
 * Saved-card row events: a card is chosen, the default-selection flag changes, a CVV is typed, or
 * a card is removed.
 */
package listeners;

import datamodels.SavedCard;

public interface SavedCardListener {
    void selectCard(SavedCard card, int position);

    void updateDefaultCardSelectionFlag(boolean isDefault);

    void updateCVV(SavedCard card, int position);

    void deleteCard(SavedCard card, int position);
}
