/*
 * Exposes the kit's layout id as a constant in this package.
 */
package com.raldanex.sdk.razorpay;

import com.raldanex.kit.R;

/** Resource ids RazorPaySdkActivity uses. */
public final class RazorPayResources {

    public static final int activity_razor_pay_sdk = R.layout.activity_razor_pay_sdk;
}
