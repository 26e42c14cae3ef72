// Stand-in for the Facebook share SDK's photo content: each photo needs its image.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> mPhotos;

    SharePhotoContent(List<SharePhoto> photos) {
        mPhotos = photos;
    }

    /**
     * The SDK has no such method and checks content inside its dialog.
     */
    @Override
    public String getProblem() {
        if (mPhotos.isEmpty()) {
            return "photo content has no photo";
        }
        for (SharePhoto photo : mPhotos) {
            if (photo.getBitmap() == null) {
                return "a photo has no image";
            }
        }
        return null;
    }

    public static class Builder {
        private final List<SharePhoto> mPhotos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                mPhotos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(mPhotos));
        }
    }
}
