// Stand-in for the Simple Facebook helper: who may see a published photo.
package com.sromku.simple.fb.entities;

public class Privacy {

    /**
     * Only EVERYONE exists in this stub, whereas the library's enum also offers narrower
     * audiences, such as friends or the user alone.
     */
    public enum PrivacySettings {
        EVERYONE
    }

    private final PrivacySettings privacySettings;

    private Privacy(PrivacySettings privacySettings) {
        this.privacySettings = privacySettings;
    }

    public static class Builder {
        private PrivacySettings privacySettings;

        public Builder setPrivacySettings(PrivacySettings privacySettings) {
            this.privacySettings = privacySettings;
            return this;
        }

        public Privacy build() {
            return new Privacy(privacySettings);
        }
    }
}
