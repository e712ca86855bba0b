package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

/** Stand-in for vivo's ad SDK (not vivo's code): a placeholder interstitial dialog, shown once per load. */
public class VivoInterstialAd {
    private final Activity activity;
    private final String posId;
    private final IAdListener listener;
    private boolean ready;

    public VivoInterstialAd(Activity activity, String posId, IAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void load() {
        final String noFill = VivoAdManager.getInstance().noFillReason(posId);
        VivoAdManager.post(() -> {
            if (noFill != null) {
                listener.onAdFailed(new VivoAdError(402, noFill));
            } else {
                ready = true;
                listener.onAdReady();
            }
        });
    }

    /** Shows the loaded ad; does nothing before it has loaded. */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(activity);
        LinearLayout panel = VivoAdManager.panel(activity, "AD");
        panel.setOnClickListener(v -> listener.onAdClick());
        VivoAdManager.addButton(panel, "Close", v -> dialog.dismiss());
        dialog.setContentView(panel);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> listener.onAdClosed());
        dialog.show();
        listener.onAdShow();
    }
}
