/*
 * Drives splash, banner, interstitial and rewarded-video ads for one activity through a single
 * shared instance. Every event goes out through cb.onResult with an ad kind (3 splash, 4 banner, 5
 * interstitial, 6 video), a status and a message. init must run first: it stores the activity and
 * callback and starts silent preloads of an interstitial and a video. Each load method records
 * whether the result should only be cached or shown at once. The listeners read that flag, update
 * the have flags and start the next preload after a close or failure. Showing a full-screen ad
 * hides a visible banner and sets showBannerAfter so that the close callback restores it at
 * bannerLoc.
 */
package com.garmevex.sdkbase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAD;
import com.vivo.ad.video.VideoADResponse;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.VivoInterstialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * 具体Sdk平台实现
 */

public class MySdkItem extends MySdkBase{
    /**
     * Null until the first instance() call, then reused for the life of the process.
     */
    private static MySdkItem sdkItem;
    /**
     * Set to the VideoAD just before a video plays so the activity's resume, pause and back events
     * reach the player; it is never cleared afterwards.
     */
    private ActivityBridge mActivityBridge;

    private VivoBannerAd mVivoBanner;
    private VivoInterstialAd mVivoInterstialAd;
    private VideoAD mVideoAD;
    /**
     * A non-null value means showVideo can play at once. It is cleared on load failure,
     * completion, early close, play error and network error.
     */
    private VideoADResponse mVideoADResponse;

    private WindowManager mWindowManager;
    /**
     * Non-null while a banner view is attached to the window; showBannerAD and closeBannerAD both
     * key on it.
     */
    private View mBannerView;


    private String splashID = "________splashid________";
    private String bannerID = "YOUR_BANNER_POSITION_ID";
    private String interID = "YOUR_INTER_POSITION_ID";
    private String videoID = "YOUR_VIDEO_POSITION_ID";

    /**
     * Splash outcomes are only reported: status 0 on no ad, 2 on display, 3 on click; dismissal
     * only logs.
     */
    private SplashADListener splashADListener = new SplashADListener() {

        @Override
        public void onADDismissed() {
            Log.i("sdk-item", " ----- splash onADDismissed -----");
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.i("sdk-item", "splash error: " + adError);
            cb.onResult(3, 0, "广告加载失败");
        }

        @Override
        public void onADPresent() {
            cb.onResult(3, 2, "显示广告");
        }

        @Override
        public void onADClicked() {
            cb.onResult(3, 3, "点击广告");
        }

    };

    /**
     * Keeps bannerShowing in step with what the SDK reports, so that showInter and showVideo know
     * whether a banner must be hidden first.
     */
    private IAdListener bannerAdListener = new IAdListener() {
        @Override
        public void onAdShow() {
            cb.onResult(4, 2, "显示广告");
            bannerShowing = true;
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.i("sdk-item", "banner error: " + vivoAdError);
            cb.onResult(4, 0, "广告加载失败");
            bannerShowing = false;
        }

        @Override
        public void onAdReady() {

        }

        @Override
        public void onAdClick() {
            cb.onResult(4, 3, "点击广告");
        }

        @Override
        public void onAdClosed() {
            cb.onResult(4, 4, "关闭广告");
            bannerShowing = false;
        }
    };

    private IAdListener interListener = new IAdListener() {
        // Shows at once only when showInter asked for this load; a preload alone just sets haveInter.
        @Override
        public void onAdReady() {
            haveInter = true;
            if(!onlyLoadInter && mVivoInterstialAd != null)
                mVivoInterstialAd.showAd();
        }

        @Override
        public void onAdShow() {
            cb.onResult(5, 2, "广告展示成功");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.i("sdk-item", "inter load error: " + vivoAdError);
            // Dropping the ad object sends the next showInter down the loadInter(false) branch
            // instead of waiting on this dead load.
            mVivoInterstialAd = null;
            haveInter = false;
            // A failed silent preload stays quiet. A failed requested show reports status 0 and
            // starts a new silent preload, so the caller has to call showInter again.
            if(!onlyLoadInter) {
                cb.onResult(5, 0, "广告加载失败");
                loadInter(true);
            }
        }

        @Override
        public void onAdClick() {
            cb.onResult(5, 3, "点击广告");
        }

        @Override
        public void onAdClosed() {
            cb.onResult(5, 4, "关闭广告");
            mVivoInterstialAd = null;
            haveInter = false;
            // Restores a banner that showInter hid, at the position last passed to showBannerAD.
            if(showBannerAfter){
                showBannerAD(bannerLoc);
                showBannerAfter = false;
            }
            // Each close starts the next silent preload.
            loadInter(true);
        }
    };


    private VideoAdListener videoListener = new VideoAdListener() {
        @Override
        public void onAdLoad(VideoADResponse videoADResponse) {
            haveVideo = true;
            mVideoADResponse = videoADResponse;
            // When showVideo found nothing cached, it loaded with onlyLoad false, so the video
            // plays as soon as it arrives.
            if (!onlyLoadVideo && mVideoADResponse != null){
                // Registers the player as the lifecycle bridge before playback so that onResume,
                // onPause and onBackPressed are forwarded to it.
                mActivityBridge = mVideoAD;
                mVideoADResponse.playVideoAD(activity);
            }
        }

        @Override
        public void onAdFailed(String s) {
            Log.i("sdk-item", "video load error: " + s);
            mVideoADResponse = null;
            haveVideo = false;
            if (!onlyLoadVideo) {
                cb.onResult(6, 0, "广告加载失败");
                loadVideo(true);
            }
        }

        @Override
        public void onVideoStart() {
            Log.i("sdk-item", "start");
            cb.onResult(6, 2, "开始播放");
        }

        @Override
        public void onVideoCompletion() {
            Log.i("sdk-item", "complete");
            // Completion only resets the state and preloads; the success result is sent later by
            // onVideoCloseAfterComplete.
            mVideoADResponse = null;
            haveVideo = false;
            loadVideo(true);
        }

        @Override
        public void onVideoClose(int i) {
            // An early close reports status 0, which lets the caller tell it apart from the status
            // 1 sent in onVideoCloseAfterComplete.
            cb.onResult(6, 0, "视频播放未完成");
            mVideoADResponse = null;
            haveVideo = false;
            loadVideo(true);
            if(showBannerAfter){
                showBannerAD(bannerLoc);
                showBannerAfter = false;
            }
        }

        @Override
        public void onVideoCloseAfterComplete() {
            // Status 1 is sent only here among the video callbacks.
            cb.onResult(6, 1, "播放成功");
            if(showBannerAfter){
                showBannerAD(bannerLoc);
                showBannerAfter = false;
            }
        }

        @Override
        public void onVideoError(String s) {
            Log.i("sdk-item", "video show error: " + s);
            cb.onResult(6, 0, "播放错误：" + s);
            // Unlike a close, an error drops the response without starting a new preload, so the
            // next showVideo loads on demand.
            mVideoADResponse = null;
        }

        @Override
        public void onFrequency() {
            Log.i("sdk-item", "onFrequency");
            // Reports a failure but leaves the cached response and haveVideo untouched.
            cb.onResult(6, 0, "视频请求过于频繁");
        }

        @Override
        public void onNetError(String s) {
            Log.i("sdk-item", "video show Net error: " + s);
            cb.onResult(6, 0, "播放错误：" + s);
            mVideoADResponse = null;
        }
    };

    private MySdkItem(){

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MySdkItem instance(){
        if(sdkItem == null){
            sdkItem = new MySdkItem();
        }
        return sdkItem;
    }

    @Override
    public void init(final Activity activity, MySdkCB cb) {
        // Base init runs first because both loads below use the stored activity.
        super.init(activity, cb);
        // Both preloads are silent; nothing is shown until showInter or showVideo is called.
        loadInter(true);
        loadVideo(true);
    }

    @Override
    public void exit(final boolean useCB) {
        if (clickFast()) {
            return;
        }
        // The exit dialog is built on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("sdk-item", "VivoUnionSDK.exit");
                VivoUnionSDK.exit(activity, new VivoExitCallback() {
                    @Override
                    public void onExitCancel() {
                        // With useCB set, the caller receives 2/0 or 2/1 and decides for itself.
                        // Without it, a confirm ends the process directly.
                        if (useCB && cb != null) {
                            cb.onResult(2, 0, "取消退出");
                        }
                    }

                    @Override
                    public void onExitConfirm() {
                        if (useCB && cb != null) {
                            cb.onResult(2, 1, "退出游戏");
                        } else {
                            Log.i("sdk-item", "exit1");
                            // Finishes the activity, then kills the process; System.exit follows
                            // as a last step.
                            activity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void showSplashAD(final String title, final String desc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SplashAdParams.Builder builder = new SplashAdParams.Builder();
                    // Gives up fetching the splash after 3000 ms.
                    builder.setFetchTimeout(3000);
                    builder.setTitle(title);
                    builder.setDesc(desc);
                    // The splash object is not kept; all later outcomes arrive only through
                    // splashADListener.
                    new VivoSplashAd(activity, splashID, splashADListener, builder.build());
                }catch (Exception e){
                    Log.e("----------", "error", e);
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public void showBannerAD(final int loc) {
        // Stored before posting so that a banner restored after a full-screen ad reappears at the
        // same position.
        bannerLoc = loc;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread, so closeBannerAD's runOnUiThread removes the old
                // view immediately, before the new one is added.
                if(mBannerView != null)
                    closeBannerAD();
                mVivoBanner = new VivoBannerAd(activity, bannerID, bannerAdListener);
                mVivoBanner.setShowClose(true);
                mVivoBanner.setRefresh(30);
                mBannerView = mVivoBanner.getAdView();
                if (mBannerView != null) {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // A loc of 0 pins the banner to the top center; any other value, such as 1,
                    // pins it to the bottom center.
                    if (loc == 0) {
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    } else {
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    }
                    // Without focus, the banner window takes no key input, so the back key still
                    // reaches the activity.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    // The banner is its own window over the activity rather than part of the
                    // activity's layout.
                    mWindowManager.addView(mBannerView, params);
                }
            }
        });
    }

    @Override
    public void closeBannerAD() {
        // A close with no banner attached still reports 4/4, with an already-closed message.
        if (mBannerView == null){
            cb.onResult(4, 4, "广告已关闭");
        }else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes the view, clears the reference, destroys the ad and then clears the
                    // flag, so a later showBannerAD starts from an empty state.
                    mWindowManager.removeView(mBannerView);
                    mBannerView = null;
                    if (mVivoBanner != null) {
                        mVivoBanner.destroy();
                    }
                    bannerShowing = false;
                }
            });
        }
    }

    private void loadInter(boolean onlyLoad){
        // The listener reads this shared flag when the load finishes, so a later call overwrites
        // it for a load that is still running.
        onlyLoadInter = onlyLoad;
        // Replaces any previous interstitial object; callbacks from the old one still go to the
        // same listener.
        mVivoInterstialAd = new VivoInterstialAd(activity, interID, interListener);
        mVivoInterstialAd.load();
    }

    @Override
    public void showInter() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Three cases: a ready ad is shown now, a running load is switched to
                // show-on-ready, and with no ad object a new load is started that shows on
                // arrival.
                if(haveInter) {
                    showBannerAfter = false;
                    if(bannerShowing) {
                        closeBannerAD();
                        // Set after closing the banner so that the interstitial's onAdClosed
                        // brings the banner back.
                        showBannerAfter = true;
                    }
                    mVivoInterstialAd.showAd();
                }else if(mVivoInterstialAd != null) {
                    // A load is still running: its onAdReady shows the ad.
                    onlyLoadInter = false;
                }else {
                    loadInter(false);
                }
            }
        });
    }

    private void loadVideo(boolean onlyLoad){
        // Same show-or-cache flag scheme as loadInter, read by videoListener.onAdLoad.
        onlyLoadVideo = onlyLoad;
        mVideoAD = new VideoAD(activity, videoID, videoListener);
        mVideoAD.loadAd();
    }

    @Override
    public void showVideo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is judged by the cached response rather than haveVideo, because errors
                // clear only the response.
                if(mVideoADResponse != null){
                    showBannerAfter = false;
                    if(bannerShowing) {
                        closeBannerAD();
                        showBannerAfter = true;
                    }
                    mActivityBridge = mVideoAD;
                    mVideoADResponse.playVideoAD(activity);
                }
                else
                    loadVideo(false);
            }
        });
    }


    @Override
    public void onResume(){
        // Forwarding starts only once a video has been played or requested to play.
        if(mActivityBridge != null){
            mActivityBridge.onResume();
        }
    }

    @Override
    public void onPause(){
        if(mActivityBridge != null){
            mActivityBridge.onPause();
        }
    }

    @Override
    public boolean onBackPressed(){
        // True only when the video player consumed the back press; otherwise the activity handles
        // it.
        return mActivityBridge != null && mActivityBridge.onBackPressed();
    }

}
