package com.vivo.ad.video;

/** Stand-in for vivo's ad SDK (not vivo's code): the activity's events that a playing video needs. */
public interface ActivityBridge {
    void onPause();

    void onResume();

    /** True when a playing video took the back press. */
    boolean onBackPressed();
}
