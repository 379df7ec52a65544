/*
 * Stand-in for the Paytm payment SDK's transaction callback (billing service, not rebuilt), with
 * the member names the app overrides: b = UI error, a() = no network, a(String) = error proceed.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {

    void onTransactionResponse(Bundle inResponse);

    void b(String inErrorMessage);

    void a();

    void a(String inErrorMessage);

    void onErrorLoadingWebPage(int inErrorCode, String inErrorMessage, String inFailingUrl);

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
