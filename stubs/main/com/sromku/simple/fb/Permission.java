// Stand-in for the Simple Facebook helper: the permissions a sign-in grants.
package com.sromku.simple.fb;

public enum Permission {
    PUBLIC_PROFILE,
    PUBLISH_ACTION
}
