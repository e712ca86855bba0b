package com.garmevex.sdkbase;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Platform-neutral base of the SDK layer; each store's MySdkItem fills it.
 */
public abstract class MySdkBase {
    /** Calls closer together than this count as one click. */
    private static final long FAST_CLICK_MS = 1000;

    protected Activity activity;
    protected MySdkCB cb;

    protected boolean bannerShowing;
    protected int bannerLoc;
    /** Set when a banner was hidden for a full-screen ad and is to come back after it. */
    protected boolean showBannerAfter;
    protected boolean haveInter;
    protected boolean onlyLoadInter;
    protected boolean haveVideo;
    protected boolean onlyLoadVideo;

    private long lastClickTime;

    public void init(Activity activity, MySdkCB cb) {
        this.activity = activity;
        this.cb = cb;
    }

    /**
     * True when called again within FAST_CLICK_MS of its last call.
     */
    protected boolean clickFast() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    public abstract void exit(boolean useCB);

    public abstract void showSplashAD(String title, String desc);

    public abstract void showBannerAD(int loc);

    public abstract void closeBannerAD();

    public abstract void showInter();

    public abstract void showVideo();

    public abstract void onResume();

    public abstract void onPause();

    public abstract boolean onBackPressed();
}
