/*
 * Initializes the union SDK and the ad manager once per process, when the application starts and
 * before any activity runs, so later ad calls find them ready.
 */
package com.garmevex.sdkbase;

import android.app.Application;
import android.util.Log;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class MyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("sdk-item","app init");

        String appId = "YOUR_VIVO_APP_ID";
        VivoUnionSDK.initSdk(this, appId, false);

        VivoAdManager.getInstance().init(this, "YOUR_VIVO_MEDIA_ID");
    }

}
