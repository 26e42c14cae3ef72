/* Stand-in for the Facebook SDK (com.facebook:facebook-core): plain sign-in service stand-in. */
package com.facebook;

/**
 * Error of a Graph request: code and message.
 */
public class FacebookRequestError {

    private final int mErrorCode;
    private final String mErrorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "{code: " + mErrorCode + ", message: " + mErrorMessage + "}";
    }
}
