/*
 * Asks for a fixed set of phone-state, storage and location permissions on Android 6.0 and later,
 * and reports the outcome through PermissionRequestCB. request() finds the missing ones and
 * requests them; the host activity must forward onRequestPermissionsResult and onActivityResult to
 * this object. Denials are asked again while the rationale may be shown or retries remain. After
 * that, a dialog sends the user to the app settings, and returning from there rechecks. Only
 * SUCCESS is ever reported: when permissions are not required, or when only location is missing,
 * the flow stops with SUCCESS instead of insisting.
 */
package com.garmevex.sdkbase;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionTool {
    /**
     * Distinct request codes let the two result callbacks ignore results that belong to other
     * requests of the activity.
     */
    private final int MY_PERMISSIONS_REQUEST_MULTIPLE = 817764;
    private final int MY_PERMISSIONS_REQUEST_ACTIVITY = 469732;

    /**
     * Selectors for initLanguage. Any other value leaves textMap empty, so the settings dialog
     * gets null texts.
     */
    public static final int LAN_CH = 1;
    public static final int LAN_EN = 2;

    String[] mPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private List<String> permissionList = new ArrayList<>();

    private PermissionRequestCB mCallback;
    private Activity mActivity;

    /**
     * Request budget, decremented once per real request. Starting at 2, the first request leaves 1
     * and a second leaves 0.
     */
    private int retry = 2;
    private boolean isMust;
    private Map<String, String> textMap = new HashMap<>();

    public PermissionTool(Activity context, int language, PermissionRequestCB cb, boolean isMust) {
        mActivity = context;
        mCallback = cb;
        this.isMust = isMust;
        initLanguage(language);
    }


    public void request(){
        requestPermission(false);
    }

    /**
     * With onlyCheck true, only permissionList is refreshed: nothing is requested and retry is not
     * spent.
     */
    private void requestPermission(boolean onlyCheck) {
        Log.i("sdk-per", "sdk int:" + Build.VERSION.SDK_INT);
        // Below Android 6.0, permissions are granted at install, so success is reported at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mPermissions == null || mPermissions.length == 0) {
            mCallback.onResult(PermissionRequestCB.SUCCESS);
            Log.i("sdk-per", "success");
            return;
        }

        permissionList.clear();
        for (String permission : mPermissions) {
            int checkResult;
            if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                checkResult = ContextCompat.checkSelfPermission(mActivity, permission);
            } else {
                checkResult = PermissionChecker.checkSelfPermission(mActivity, permission);
            }
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        Log.i("sdk-per", "list:" + permissionList.toString() + (onlyCheck ? "check" : ""));
        if(onlyCheck){
            return;
        }

        // Spent even when nothing is missing.
        retry--;
        if (permissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            mCallback.onResult(PermissionRequestCB.SUCCESS);
        } else {//请求权限方法
            String[] pms = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(mActivity, pms, MY_PERMISSIONS_REQUEST_MULTIPLE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_MULTIPLE) {
            for (int i = 0; i < grantResults.length; i++) {
                // The first denied entry decides the next step; the return skips the remaining
                // results.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {// 0 - GRANTED, -1 - DENIED
                    boolean isTip = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i]);
                    Log.i("sdk-per-cb", "not " + permissions[i] + " " + isTip + " " + retry);
                    // Narrows later requests to the permissions that were part of this result.
                    mPermissions = permissions;
                    // Trace: the first request leaves retry at 1. A denial without rationale still
                    // re-asks (1 > 0), leaving 0. A second such denial opens the settings dialog.
                    if (isTip || retry > 0) {
                        requestPermission(false);
                    } else {
                        Log.i("sdk-per", "setting");
                        openTips();
                    }
                    return;
                }
            }
            //所有的权限都TM授予了！
            onActivityResult(MY_PERMISSIONS_REQUEST_ACTIVITY, 2322, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_PERMISSIONS_REQUEST_ACTIVITY) {
            // Rechecks first, because the user may have changed permissions in the settings
            // screen.
            requestPermission(true);
            if (!permissionList.isEmpty()) {
                // Only the internal call passes 2322. It re-asks only while more than one retry
                // remains; otherwise openTips decides.
                if (resultCode == 2322 && retry > 1) {//可以重试
                    requestPermission(false);
                } else {
                    openTips();
                }
            } else {
                mCallback.onResult(PermissionRequestCB.SUCCESS);
            }
        }
    }

    private void openTips() {
        // The dialog cannot be cancelled and its only button opens settings, so a required set
        // keeps the user in this loop until it is granted.
        if (isMust && !isOnlyLocPer()) {
            AlertDialog mAlertDialog = new AlertDialog.Builder(mActivity)
                    .setMessage(textMap.get("setting_tip"))
                    .setCancelable(false)
                    .setPositiveButton(textMap.get("setting"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            // Started for a result with the settings code so that the return lands
                            // in onActivityResult and triggers a recheck.
                            mActivity.startActivityForResult(intent, MY_PERMISSIONS_REQUEST_ACTIVITY);
                        }
                    })
                    .create();
            mAlertDialog.show();
        } else {
            mCallback.onResult(PermissionRequestCB.SUCCESS);
        }
    }

    private void initLanguage(int language) {
        textMap.clear();
        if (language == LAN_CH) {
            textMap.put("setting", "设置");
            textMap.put("exit", "退出");
            textMap.put("sure", "确定");
            textMap.put("setting_tip", "部分权限被禁止，点击设置手动打开权限。");
        } else if (language == LAN_EN) {
            textMap.put("setting", "SETTINGS");
            textMap.put("exit", "EXIT");
            textMap.put("sure", "OK");
            textMap.put("setting_tip", "Permission denied! \nClick SETTINGS to set the permissions manually.");
        }
    }

    /**
     * True when the missing set is exactly one location permission, or exactly both; for example,
     * fine location plus storage gives false.
     */
    private boolean isOnlyLocPer(){
        boolean res = false;
        Log.i("sdk-per-cb", "not : " + permissionList.toString());
        if(permissionList != null){
            if(permissionList.size() == 1 && (permissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    permissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION))){
                res = true;
            }else if(permissionList.size() == 2 && permissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    permissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION)){
                res = true;
            }else{
                Log.i("sdk-per-cb", "-F-");
            }
        }
        return res;
    }

    /**
     * FAIL is declared, but this class only ever passes SUCCESS.
     */
    interface PermissionRequestCB {
        int FAIL = 0;
        int SUCCESS = 1;

        public void onResult(int res);
    }

}
