// Stand-in for the Facebook SDK's game-request content (read by the gaming-services dialog).
package com.facebook.share.model;

/**
 * Holds only a message and a title, while the SDK's content also carries recipients, data and
 * more.
 */
public class GameRequestContent {

    private final String mMessage;
    private final String mTitle;

    GameRequestContent(Builder builder) {
        mMessage = builder.mMessage;
        mTitle = builder.mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    public static class Builder {
        private String mMessage;
        private String mTitle;

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
