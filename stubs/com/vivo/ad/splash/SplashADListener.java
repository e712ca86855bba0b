package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

/** Stand-in for vivo's ad SDK (not vivo's code): what a splash ad reports. */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();
}
