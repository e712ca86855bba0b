/*
 * Runs the launch flow: onCreate builds a PermissionTool and starts its request, and MySdkItem is
 * initialised only when the tool answers SUCCESS, with a callback that logs each result under the
 * tag "sdk-item". Permission answers and activity results go back to the tool. Resume, pause and
 * back-press events go to MySdkItem, and a back press that MySdkItem does not take calls
 * exit(false).
 */
package com.garmevex.sdkbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stands in for the game's activity: asks for the permissions, then starts MySdkItem and hands it
 * the activity's events. The game calls MySdkItem.instance()'s show and close methods itself.
 */
public class MainActivity extends Activity {
    private PermissionTool permissionTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionTool = new PermissionTool(this, PermissionTool.LAN_CH, new PermissionTool.PermissionRequestCB() {
            @Override
            public void onResult(int res) {
                if (res == SUCCESS) {
                    // Init waits for the permission answer, so no SDK call happens before it, and
                    // any other result leaves MySdkItem uninitialised.
                    MySdkItem.instance().init(MainActivity.this, new MySdkCB() {
                        @Override
                        public void onResult(int type, int result, String msg) {
                            // The tests read results back from this line, so its tag and its
                            // "onResult " prefix must stay as they are.
                            Log.i("sdk-item", "onResult " + type + "," + result + " " + msg);
                        }
                    });
                }
            }
        }, true);
        permissionTool.request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, the tool never sees the answer and the SDK is never
        // initialised.
        permissionTool.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen the tool opens returns here, and the tool checks the permissions
        // again on that return.
        permissionTool.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MySdkItem.instance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MySdkItem.instance().onPause();
    }

    @Override
    public void onBackPressed() {
        // A true result means MySdkItem used the press itself, for instance by closing a playing
        // video, so the exit flow must not start.
        if (!MySdkItem.instance().onBackPressed()) {
            MySdkItem.instance().exit(false);
        }
    }
}
