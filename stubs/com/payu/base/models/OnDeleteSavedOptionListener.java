/* Stand-in for the PayU checkout SDK's callback of a saved option deletion (billing service, not rebuilt). */
package com.payu.base.models;

public interface OnDeleteSavedOptionListener {
    void showProgressDialog(boolean show);

    void onSavedOptionDeleted(SavedCardOption option);

    void onError(ErrorResponse errorResponse);
}
