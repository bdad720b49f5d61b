// Stand-in for the Simple Facebook helper: the outcome of a publish (the new post's id).
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {

    public void onThinking() {
    }

    public void onComplete(String postId) {
    }

    public void onFail(String reason) {
    }

    public void onException(Throwable throwable) {
    }
}
