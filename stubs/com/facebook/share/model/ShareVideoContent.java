// Stand-in for the Facebook share SDK's video content: the video must be a local file.
package com.facebook.share.model;

import java.io.File;

public class ShareVideoContent extends ShareContent {

    private final ShareVideo mVideo;

    ShareVideoContent(ShareVideo video) {
        mVideo = video;
    }

    @Override
    public String getProblem() {
        if (mVideo == null || mVideo.getLocalUrl() == null) {
            return "video content has no video";
        }
        String path = mVideo.getLocalUrl().getPath();
        return path != null && new File(path).isFile() ? null : "video file not found";
    }

    public static class Builder {
        private ShareVideo mVideo;

        /**
         * The title and description are dropped here, while the SDK's content keeps them.
         */
        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setVideo(ShareVideo video) {
            mVideo = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(mVideo);
        }
    }
}
