package com.vivo.ad.video;

/** Stand-in for vivo's ad SDK (not vivo's code): what a rewarded video reports. */
public interface VideoAdListener {
    void onAdLoad(VideoADResponse videoADResponse);

    void onAdFailed(String error);

    void onVideoStart();

    void onVideoCompletion();

    /** Closed before the end, after the given seconds. */
    void onVideoClose(int seconds);

    void onVideoCloseAfterComplete();

    void onVideoError(String error);

    void onFrequency();

    void onNetError(String error);
}
