// Stand-in for the Simple Facebook helper: receives the signed-in user's profile.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener {

    public void onComplete(Profile profile) {
    }
}
