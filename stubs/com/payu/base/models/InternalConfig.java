/*
 * Stand-in for the PayU checkout SDK's session config (billing service, not rebuilt): the offer
 * the checkout selected.
 */
package com.payu.base.models;

public class InternalConfig {

    public static OfferInfo offerInfo;
}
