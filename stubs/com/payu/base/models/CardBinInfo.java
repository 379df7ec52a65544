/*
 * Stand-in for the PayU checkout SDK's card bin details (billing service, not rebuilt): the scheme
 * and the type of a card.
 */
package com.payu.base.models;

import java.io.Serializable;

public class CardBinInfo implements Serializable {

    private final CardScheme cardScheme;
    private final CardType cardType;

    public CardBinInfo(CardScheme cardScheme, CardType cardType) {
        this.cardScheme = cardScheme;
        this.cardType = cardType;
    }

    public CardScheme getCardScheme() {
        return cardScheme;
    }

    public CardType getCardType() {
        return cardType;
    }
}
