/*
 * Stand-in for Google Play services' CredentialsApi (a sign-in service, not rebuilt): the result
 * codes of the hint picker.
 */
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

public class CredentialsApi {
    public static final int ACTIVITY_RESULT_OTHER_ACCOUNT = Activity.RESULT_FIRST_USER + 1000;
    public static final int ACTIVITY_RESULT_NO_HINTS_AVAILABLE = Activity.RESULT_FIRST_USER + 1001;
}
