/* Stand-in for the Facebook SDK (com.facebook:facebook-core): plain sign-in service stand-in. */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A sign-in of a Facebook user, with the permissions granted and two expiry dates: the token's
 * and the one of the data access. LoginManager makes the current one.
 */
public class AccessToken {

    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;
    private final Set<String> mPermissions;
    private final Date mExpires;
    private final Date mDataAccessExpires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires, Date dataAccessExpires) {
        mToken = token;
        mUserId = userId;
        mPermissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        mExpires = expires;
        mDataAccessExpires = dataAccessExpires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }

    public boolean isDataAccessExpired() {
        return new Date().after(mDataAccessExpires);
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + mUserId + " permissions:" + mPermissions + "}";
    }
}
