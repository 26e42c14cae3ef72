/* Stand-in for the Facebook SDK (com.facebook:facebook-login): plain sign-in service stand-in. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken mAccessToken;

    LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    @Override
    public String toString() {
        return "{LoginResult " + mAccessToken + "}";
    }
}
