/*
 * Stand-in for the Razorpay checkout's result listener (billing service, not rebuilt), which the
 * activity that opens the checkout implements.
 */
package com.razorpay;

public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
