// Stand-in for the Simple Facebook helper: a feed post to publish, with its message and link.
package com.sromku.simple.fb.entities;

public class Feed {

    private final String message;
    private final String link;

    private Feed(String message, String link) {
        this.message = message;
        this.link = link;
    }

    public static class Builder {
        private String message;
        private String link;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Feed build() {
            return new Feed(message, link);
        }
    }
}
