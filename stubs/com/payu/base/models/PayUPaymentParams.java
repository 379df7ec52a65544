/*
 * Stand-in for the PayU checkout SDK's payment parameters (billing service, not rebuilt): the
 * values the app sets through the Builder, and the standing-instruction (SI) params the screens read.
 */
package com.payu.base.models;

import java.util.HashMap;

public class PayUPaymentParams {

    private String amount;
    private String productInfo;
    private String key;
    private String phone;
    private String email;
    private String firstName;
    private String surl;
    private String furl;
    private String transactionId;
    private String userCredential;
    private HashMap<String, Object> additionalParams;
    private Object payUSIParams;

    public String getAmount() {
        return amount;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getKey() {
        return key;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getTransactionId() {
        return transactionId;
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

        public Builder setProductInfo(String productInfo) {
            params.productInfo = productInfo;
            return this;
        }

        public Builder setKey(String key) {
            params.key = key;
            return this;
        }

        public Builder setPhone(String phone) {
            params.phone = phone;
            return this;
        }

        public Builder setEmail(String email) {
            params.email = email;
            return this;
        }

        public Builder setFirstName(String firstName) {
            params.firstName = firstName;
            return this;
        }

        public Builder setSurl(String surl) {
            params.surl = surl;
            return this;
        }

        public Builder setFurl(String furl) {
            params.furl = furl;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            params.transactionId = transactionId;
            return this;
        }

        public Builder setUserCredential(String userCredential) {
            params.userCredential = userCredential;
            return this;
        }

        public Builder setAdditionalParams(HashMap<String, Object> additionalParams) {
            params.additionalParams = additionalParams;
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
