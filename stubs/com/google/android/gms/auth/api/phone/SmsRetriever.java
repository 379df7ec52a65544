/*
 * Stand-in for Google Play services' SmsRetriever (a sign-in service, not rebuilt): the broadcast
 * action and extras names.
 */
package com.google.android.gms.auth.api.phone;

public class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
}
