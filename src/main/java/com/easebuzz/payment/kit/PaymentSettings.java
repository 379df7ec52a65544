package com.easebuzz.payment.kit;

import android.content.Context;

/** DeviceHelper under the name some adapters use. */
public class PaymentSettings extends DeviceHelper {
    public PaymentSettings(Context context) {
        super(context);
    }
}
