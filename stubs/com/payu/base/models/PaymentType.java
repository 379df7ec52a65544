/*
 * Stand-in for the PayU checkout SDK's payment types (billing service, not rebuilt).
 */
package com.payu.base.models;

public enum PaymentType {
    NB, UPI, EMI, CARD, SODEXO
}
