package com.easebuzz.payment.kit;

import android.app.Activity;

/** PaymentHelper under the name some adapters use. */
public class UiUtils extends PaymentHelper {
    public UiUtils(Activity activity) {
        super(activity);
    }
}
