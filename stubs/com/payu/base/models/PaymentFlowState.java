/*
 * Stand-in for the PayU checkout SDK's payment flow state (billing service, not rebuilt).
 */
package com.payu.base.models;

public class PaymentFlowState {

    private PaymentState paymentState;

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }
}
