package com.vivo.mobilead.model;

import com.vivo.ad.model.AdError;

/** Stand-in for vivo's ad SDK (not vivo's code): why a banner or interstitial did not fill. */
public class VivoAdError extends AdError {
    public VivoAdError(int code, String msg) {
        super(code, msg);
    }
}
