/* Stand-in of Google Play Games v2 (not served): sign-in is a plain stand-in; saved games are a small working replacement. */
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
