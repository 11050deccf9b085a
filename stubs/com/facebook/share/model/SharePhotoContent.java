/* Stand-in for the Facebook SDK's photo share content. */
package com.facebook.share.model;

public class SharePhotoContent {
    final SharePhoto photo;

    SharePhotoContent(SharePhoto photo) {
        this.photo = photo;
    }

    public static class Builder {
        private SharePhoto photo;

        public Builder addPhoto(SharePhoto photo) {
            // Replaces the photo, unlike the SDK, which adds each to a list.
            this.photo = photo;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photo);
        }
    }
}
