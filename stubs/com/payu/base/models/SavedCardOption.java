/*
 * Stand-in for the PayU checkout SDK's saved card (billing service, not rebuilt): a card payment
 * mode stored under a token, with its number, bank name and bin info.
 */
package com.payu.base.models;

import android.os.Parcel;

public class SavedCardOption extends PaymentMode {

    private final String cardToken;
    private final String cardNumber;
    private final String bankName;
    private final CardBinInfo cardBinInfo;

    public SavedCardOption(PaymentType type, String cardToken, String cardNumber, String bankName,
                           CardBinInfo cardBinInfo) {
        super(type);
        this.cardToken = cardToken;
        this.cardNumber = cardNumber;
        this.bankName = bankName;
        this.cardBinInfo = cardBinInfo;
    }

    protected SavedCardOption(Parcel in) {
        super(in);
        cardToken = in.readString();
        cardNumber = in.readString();
        bankName = in.readString();
        cardBinInfo = (CardBinInfo) in.readSerializable();
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public CardBinInfo getCardBinInfo() {
        return cardBinInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cardToken);
        dest.writeString(cardNumber);
        dest.writeString(bankName);
        dest.writeSerializable(cardBinInfo);
    }

    public static final Creator<SavedCardOption> CREATOR = new Creator<SavedCardOption>() {
        public SavedCardOption createFromParcel(Parcel in) {
            return new SavedCardOption(in);
        }

        public SavedCardOption[] newArray(int size) {
            return new SavedCardOption[size];
        }
    };
}
