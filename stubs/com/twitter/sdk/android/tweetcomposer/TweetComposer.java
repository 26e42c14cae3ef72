// Stand-in for Twitter Kit's tweet composer: hands the tweet to the Twitter app through Android's
// send intent, or to any app that takes text when Twitter is not installed.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context mContext;
        private String mText = "";
        private URL mUrl;
        private Uri mImage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            mText = text;
            return this;
        }

        public Builder url(URL url) {
            if (url == null) {
                throw new IllegalArgumentException("url must not be null.");
            }
            mUrl = url;
            return this;
        }

        public Builder image(Uri image) {
            if (image == null) {
                throw new IllegalArgumentException("imageUri must not be null.");
            }
            mImage = image;
            return this;
        }

        public void show() {
            String text = mUrl == null ? mText : (mText + " " + mUrl).trim();
            Intent intent = new Intent(Intent.ACTION_SEND).setType(mImage == null ? "text/plain" : "image/*")
                    .putExtra(Intent.EXTRA_TEXT, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mImage != null) {
                intent.putExtra(Intent.EXTRA_STREAM, mImage);
            }
            intent.setPackage("com.twitter.android");
            if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                // With no Twitter app installed, the tweet goes to any app that takes a send
                // intent, unlike Twitter Kit, which opens the twitter.com tweet page in a browser
                // instead.
                intent.setPackage(null);
            }
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            } else {
                Log.w("TweetComposer", "no app takes the tweet");
            }
        }
    }
}
