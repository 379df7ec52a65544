/*
 * Stand-in for the Paytm payment SDK's transaction starter (billing service, not rebuilt): it
 * opens the stand-in payment page for the order, which answers unpaid.
 */
package com.paytm.pgsdk;

import android.app.Activity;
import android.content.Intent;

public class TransactionManager {

    /** The transaction whose page is open; the page reads its order. */
    static TransactionManager running;

    final PaytmOrder order;
    /** Where page errors and cancels go; this page only answers through its result. */
    final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    /** Whether the Paytm app may be used instead of the page: there is no app here, so the page is used. */
    public void a(boolean appInvoke) {
    }

    public void startTransaction(Activity activity, int requestCode) {
        running = this;
        activity.startActivityForResult(new Intent(activity, PaytmPGActivity.class), requestCode);
    }
}
