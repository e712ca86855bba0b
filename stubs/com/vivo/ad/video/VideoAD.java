package com.vivo.ad.video;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;

/** Stand-in for vivo's ad SDK (not vivo's code): loads a placeholder rewarded video and passes it the activity's events. */
public class VideoAD implements ActivityBridge {
    final VideoAdListener listener;
    private final String posId;
    /** The video on screen, null when none is. */
    VideoADResponse playing;

    public VideoAD(Activity activity, String posId, VideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        final String noFill = VivoAdManager.getInstance().noFillReason(posId);
        VivoAdManager.post(() -> {
            if (noFill != null) {
                listener.onAdFailed(noFill);
            } else {
                listener.onAdLoad(new VideoADResponse(this));
            }
        });
    }

    @Override
    public void onPause() {
        if (playing != null) {
            playing.stopClock();
        }
    }

    @Override
    public void onResume() {
        if (playing != null) {
            playing.startClock();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (playing == null) {
            return false;
        }
        playing.close();
        return true;
    }
}
