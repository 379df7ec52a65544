/*
 * Stand-in for the PayU checkout SDK's API layer (billing service, not rebuilt): what the screens
 * call; the checkout hands in its implementation through SdkUiInitializer.
 */
package com.payu.base.models;

import java.util.ArrayList;

public abstract class BaseApiLayer {

    private final CheckoutConfig config = new CheckoutConfig();
    private final ArrayList<SavedCardOption> savedCards = new ArrayList<>();

    private final PayUPaymentParams payUPaymentParams;

    protected BaseApiLayer(PayUPaymentParams payUPaymentParams) {
        this.payUPaymentParams = payUPaymentParams;
    }

    public PayUPaymentParams getPayUPaymentParams() {
        return payUPaymentParams;
    }

    public CheckoutConfig getConfig() {
        return config;
    }

    /** The cards saved for the user; the checkout fills it. */
    public ArrayList<SavedCardOption> getSavedCards() {
        return savedCards;
    }

    /** Removes the saved card; an unknown card is answered with an error. */
    public void deleteSavedOption(SavedCardOption option, OnDeleteSavedOptionListener listener) {
        listener.showProgressDialog(true);
        boolean removed = savedCards.remove(option);
        listener.showProgressDialog(false);
        if (removed) listener.onSavedOptionDeleted(option);
        else listener.onError(new ErrorResponse("Saved option not found"));
    }

    /** No image service here: answers with the placeholder. */
    public void getImageForPaymentOption(ImageParam imageParam, OnFetchImageListener listener) {
        listener.onImageGenerated(imageParam.getPlaceholder());
    }

    public abstract void makePayment(PaymentModel paymentModel, Double charge);
}
