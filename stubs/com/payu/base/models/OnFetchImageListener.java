/* Stand-in for the PayU checkout SDK's image callback (billing service, not rebuilt). */
package com.payu.base.models;

public interface OnFetchImageListener {
    void onImageGenerated(int drawableRes);
}
