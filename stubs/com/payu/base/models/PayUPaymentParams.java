/*
 * Stand-in for the PayU checkout SDK's payment parameters (billing service, not rebuilt): the
 * amount and the standing-instruction (SI) params the screens read.
 */
package com.payu.base.models;

public class PayUPaymentParams {

    private String amount;
    private Object payUSIParams;

    public String getAmount() {
        return amount;
    }

    public Object getPayUSIParams() {
        return payUSIParams;
    }

    public static class Builder {

        private final PayUPaymentParams params = new PayUPaymentParams();

        public Builder setAmount(String amount) {
            params.amount = amount;
            return this;
        }

        public Builder setPayUSIParams(Object payUSIParams) {
            params.payUSIParams = payUSIParams;
            return this;
        }

        public PayUPaymentParams build() {
            return params;
        }
    }
}
