package com.vivo.ad.model;

/** Stand-in for vivo's ad SDK (not vivo's code): why an ad did not fill. */
public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "code " + code + ": " + msg;
    }
}
