/*
 * Stand-in for the PayU checkout's API layer (billing service, not rebuilt): a payment is never
 * taken; makePayment answers unpaid through the checkout listener's onPaymentFailure.
 */
package com.payu.checkoutpro;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentModel;
import com.payu.base.models.PaymentOption;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutProApiLayer extends BaseApiLayer {

    private final PayUCheckoutProListener listener;

    public CheckoutProApiLayer(PayUPaymentParams params, PayUCheckoutProListener listener) {
        super(params);
        this.listener = listener;
    }

    @Override
    public void makePayment(PaymentModel paymentModel, Double charge) {
        PaymentOption option = paymentModel.getPaymentOption();
        JSONObject payu = new JSONObject();
        try {
            payu.put("amount", getPayUPaymentParams().getAmount());
            payu.put("additionalCharges", charge);
            payu.put("mode", option == null ? null : option.getPaymentType());
            payu.put("bankName", option == null ? null : option.getBankName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        PayUCheckoutPro.answerUnpaid(listener, payu);
    }
}
