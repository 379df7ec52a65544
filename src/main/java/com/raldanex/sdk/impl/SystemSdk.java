/*
 * Thin share entry point over SystemShare. share passes the host activity, params, an empty
 * package string and sdkCode, and onActivityResult forwards only results that carry that same
 * sdkCode.
 */
package com.raldanex.sdk.impl;

import android.content.Intent;

import com.raldanex.sdk.SDKClass;
import com.raldanex.sdk.utils.SystemShare;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemSdk extends SDKClass {

    SystemShare shareHelper = new SystemShare();

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == this.sdkCode) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean share(JSONObject params) throws JSONException {
        shareHelper.share(getActivity(), params, "", this.sdkCode);
        // Always returns true, whatever SystemShare does.
        return true;
    }

}
