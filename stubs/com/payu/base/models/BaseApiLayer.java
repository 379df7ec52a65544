/*
 * Stand-in for the PayU checkout SDK's API layer (billing service, not rebuilt): what the screens
 * call; the checkout hands in its implementation through SdkUiInitializer.
 */
package com.payu.base.models;

public abstract class BaseApiLayer {

    private final PayUPaymentParams payUPaymentParams;

    protected BaseApiLayer(PayUPaymentParams payUPaymentParams) {
        this.payUPaymentParams = payUPaymentParams;
    }

    public PayUPaymentParams getPayUPaymentParams() {
        return payUPaymentParams;
    }

    public abstract void makePayment(PaymentModel paymentModel, Double charge);
}
