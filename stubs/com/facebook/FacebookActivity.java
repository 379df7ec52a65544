/*
 * Stand-in for the Facebook SDK's own screen (login, share and game request dialogs; sign-in and
 * share services are not rebuilt). There is no account or network here, so it answers cancelled.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
