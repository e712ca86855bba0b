package com.vivo.ad.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.mobilead.manager.VivoAdManager;

/** Stand-in for vivo's ad SDK (not vivo's code): a loaded video, played once as a full-screen placeholder of fixed length. */
public class VideoADResponse {
    static final long LENGTH_MS = 15000;

    private final VideoAD ad;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            stopClock();
            ad.listener.onVideoCompletion();
        }
    };
    private LinearLayout panel;
    private long playedMs;
    /** When the clock last started, -1 while it stands. */
    private long startedAt = -1;

    VideoADResponse(VideoAD ad) {
        this.ad = ad;
    }

    public void playVideoAD(Activity activity) {
        if (panel != null) {
            ad.listener.onVideoError("already played");
            return;
        }
        panel = VivoAdManager.panel(activity, "AD", "Video");
        VivoAdManager.addButton(panel, "Close", v -> close());
        activity.addContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad.playing = this;
        playedMs = 0;
        startClock();
        ad.listener.onVideoStart();
    }

    void startClock() {
        if (startedAt < 0 && playedMs < LENGTH_MS) {
            startedAt = SystemClock.uptimeMillis();
            clock.postDelayed(completion, LENGTH_MS - playedMs);
        }
    }

    void stopClock() {
        if (startedAt >= 0) {
            playedMs += SystemClock.uptimeMillis() - startedAt;
            startedAt = -1;
            clock.removeCallbacks(completion);
        }
    }

    void close() {
        stopClock();
        ((ViewGroup) panel.getParent()).removeView(panel);
        ad.playing = null;
        if (playedMs >= LENGTH_MS) {
            ad.listener.onVideoCloseAfterComplete();
        } else {
            ad.listener.onVideoClose((int) (playedMs / 1000));
        }
    }
}
