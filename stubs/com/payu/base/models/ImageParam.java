/*
 * Stand-in for the PayU checkout SDK's image request (billing service, not rebuilt): the payment
 * option whose icon is wanted and the placeholder drawable to show.
 */
package com.payu.base.models;

public class ImageParam {

    private final PaymentMode paymentOption;
    private final boolean cardIssuer;
    private final int placeholder;

    public ImageParam(PaymentMode paymentOption, boolean cardIssuer, int placeholder) {
        this.paymentOption = paymentOption;
        this.cardIssuer = cardIssuer;
        this.placeholder = placeholder;
    }

    public int getPlaceholder() {
        return placeholder;
    }
}
