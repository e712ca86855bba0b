package com.vivo.mobilead.banner;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

/** Stand-in for vivo's ad SDK (not vivo's code): a placeholder banner view, requested when made. */
public class VivoBannerAd {
    private final Activity activity;
    private final IAdListener listener;
    private final String noFill;
    private boolean showClose;
    private LinearLayout view;

    public VivoBannerAd(Activity activity, String posId, final IAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        noFill = VivoAdManager.getInstance().noFillReason(posId);
        if (noFill != null) {
            VivoAdManager.post(() -> listener.onAdFailed(new VivoAdError(402, noFill)));
        }
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /** One placeholder stays, so there is nothing to rotate. */
    public void setRefresh(int seconds) {
    }

    /** The banner's view, null when the ad did not fill; it reports onAdShow once on screen. */
    public View getAdView() {
        if (noFill != null) {
            return null;
        }
        if (view == null) {
            final LinearLayout banner = VivoAdManager.panel(activity, "AD");
            banner.setOnClickListener(v -> listener.onAdClick());
            if (showClose) {
                VivoAdManager.addButton(banner, "Close", v -> {
                    banner.setVisibility(View.GONE);
                    listener.onAdClosed();
                });
            }
            banner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            view = banner;
        }
        return view;
    }

    public void destroy() {
        view = null;
    }
}
