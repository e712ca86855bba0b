package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.manager.VivoAdManager;

/** Stand-in for vivo's ad SDK (not vivo's code): a full-screen placeholder splash, requested when made. */
public class VivoSplashAd {
    private static final long SHOW_MS = 5000;

    public VivoSplashAd(final Activity activity, String posId, final SplashADListener listener, final SplashAdParams params) {
        final String noFill = VivoAdManager.getInstance().noFillReason(posId);
        VivoAdManager.post(() -> {
            if (noFill != null) {
                listener.onNoAD(new AdError(402, noFill));
                return;
            }
            final LinearLayout panel = VivoAdManager.panel(activity, "AD", params.getTitle(), params.getDesc());
            panel.setOnClickListener(v -> listener.onADClicked());
            Runnable dismiss = () -> {
                if (panel.getParent() != null) {
                    ((ViewGroup) panel.getParent()).removeView(panel);
                    listener.onADDismissed();
                }
            };
            VivoAdManager.addButton(panel, "Skip", v -> dismiss.run());
            activity.addContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            new Handler(Looper.getMainLooper()).postDelayed(dismiss, SHOW_MS);
        });
    }
}
