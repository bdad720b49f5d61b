// Stand-in for the Simple Facebook helper: a photo to publish, with its caption and privacy.
package com.sromku.simple.fb.entities;

import android.graphics.Bitmap;

public class Photo {

    private final Bitmap image;
    private final String name;
    private final Privacy privacy;

    private Photo(Bitmap image, String name, Privacy privacy) {
        this.image = image;
        this.name = name;
        this.privacy = privacy;
    }

    public static class Builder {
        private Bitmap image;
        private String name;
        private Privacy privacy;

        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPrivacy(Privacy privacy) {
            this.privacy = privacy;
            return this;
        }

        public Photo build() {
            return new Photo(image, name, privacy);
        }
    }
}
