/*
 * Stand-in for the Facebook SDK's access token (sign-in service, not rebuilt): the token of the
 * last login that the login stand-in accepted, until logout.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final long expiresAt;

    public AccessToken(String token, String userId, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The token string. */
    public String n() {
        return token;
    }

    /** The user id. */
    public String o() {
        return userId;
    }

    /** Whether the token has expired. */
    public boolean p() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
