/* Stand-in for the PayU checkout SDK's card schemes (billing service, not rebuilt). */
package com.payu.base.models;

public enum CardScheme {
    AMEX, VISA, MASTERCARD
}
