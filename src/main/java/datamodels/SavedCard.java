/*
 * Saved card; cvv starts null and is filled from the row's CVV field while the user types.
 */
package datamodels;

public class SavedCard {
    public int cardId;
    public String cardNumber, cardType, cvv;

    public SavedCard(int cardId, String cardNumber, String cardType) {
        this.cardId = cardId;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
    }
}
