package com.garmevex.sdkbase;

/**
 * The game's callback for every SDK result; codes are listed above MySdkItem's listeners.
 */
public interface MySdkCB {
    void onResult(int type, int result, String msg);
}
