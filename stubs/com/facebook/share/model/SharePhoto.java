// Stand-in for the Facebook share SDK's photo.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Keeps only a bitmap, while the SDK's photo can also be given an image URL.
 */
public class SharePhoto {

    private final Bitmap mBitmap;

    SharePhoto(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public static class Builder {
        private Bitmap mBitmap;

        public Builder setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(mBitmap);
        }
    }
}
