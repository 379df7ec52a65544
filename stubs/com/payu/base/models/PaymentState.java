/*
 * Stand-in for the PayU checkout SDK's payment states (billing service, not rebuilt): how the
 * next screen asks for the payer's UPI id or phone number.
 */
package com.payu.base.models;

public enum PaymentState {
    VPA_PHONE, VPA, PHONE
}
