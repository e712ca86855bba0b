package com.vivo.unionsdk.open;

/** Stand-in for vivo's union SDK (not vivo's code): the answer to its exit dialog. */
public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
