/*
 * Robolectric tests drive the SDK layer end to end: each test launches MainActivity with some
 * permissions granted, answers the permission request as the system would, then calls MySdkItem
 * and clicks the placeholder views the vivo stubs put up. Results are read back from the
 * "sdk-item" log that MainActivity writes, so assertions compare "type,result message" strings in
 * the order they arrived. MySdkItem's static field is cleared before each test so no state carries
 * over, and the main looper is idled after steps because the stubs post their answers to it.
 */
package com.garmevex.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK layer at work, run through MyApplication and the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class SdkLayerTest {
    /**
     * Order matters, since it is compared with the request as a list; slices 0..3 and 3..5 below
     * split it into the first three permissions and the two location ones.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void freshSdkItem() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static sdkItem field keeps state such as haveInter or the last click time
        // from an earlier test out of this one.
        Field instance = MySdkItem.class.getDeclaredField("sdkItem");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Permissions granted here exist before the activity does, so PermissionTool asks only for the
     * rest; setup() runs create, start and resume.
     */
    private void launch(String... granted) {
        shadowOf(app).grantPermissions(granted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs the tasks now due on the main looper, such as the answers the stubs post, so
        // results exist before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The results that reached the game's callback, as "type,result message". */
    private static List<String> results() {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk-item")) {
            // Other lines are logged under the same tag, so only those with this prefix count as
            // results.
            if (item.msg.startsWith("onResult ")) {
                results.add(item.msg.substring("onResult ".length()));
            }
        }
        return results;
    }

    /** The first view under root that shows text, null when none does. */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private View contentRoot() {
        return activity.getWindow().getDecorView();
    }

    /** The banner in the window manager, null when none is there; fails when more than one is. */
    private View banner() {
        // Banners are added to the window manager, not the content view, so they are found here;
        // LinearLayout is the stub banner's class.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        View banner = null;
        for (View view : windowManager.getViews()) {
            if (view instanceof LinearLayout) {
                assertNull("a second banner", banner);
                banner = view;
            }
        }
        return banner;
    }

    /** Answers the permission request as the system does, each permission with the same result. */
    private void answer(String[] permissions, int result) {
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Activity.dispatchActivityResult sends a result under this who-string to
        // onRequestPermissionsResult, with the extras as names and grant codes; 817764 is the
        // request code the launch test sees.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 817764, Activity.RESULT_OK, data);
    }

    @Test
    public void appStartInitialisesBothSdks() {
        // MyApplication has already run, so both ids come from app start alone, before any
        // activity.
        assertTrue(app instanceof MyApplication);
        assertEquals("YOUR_VIVO_APP_ID", VivoUnionSDK.getAppId());
        assertEquals("YOUR_VIVO_MEDIA_ID", VivoAdManager.getInstance().getMediaId());
    }

    @Test
    public void launchAsksForPermissionsThenInitsAndPreloads() {
        launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(817764, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Nothing has preloaded yet, because init waits for the permission answer.
        assertFalse(MySdkItem.instance().haveInter);

        // The package manager is granted as well, so any recheck agrees with the answer.
        shadowOf(app).grantPermissions(PERMISSIONS);
        answer(PERMISSIONS, PackageManager.PERMISSION_GRANTED);
        idle();
        assertTrue(MySdkItem.instance().haveInter);
        assertTrue(MySdkItem.instance().haveVideo);
    }

    @Test
    public void deniedTwiceOpensSettingsAndRecheckOnReturn() {
        launch();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        answer(PERMISSIONS, PackageManager.PERMISSION_DENIED);
        // A first denial asks again instead of showing a dialog.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second denial shows the tips dialog, whose positive button opens the app's details
        // settings for a result with code 469732.
        answer(PERMISSIONS, PackageManager.PERMISSION_DENIED);
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("部分权限被禁止，点击设置手动打开权限。", shadowOf(tips).getMessage());
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.pridano.comborush.vivo", settings.intent.getDataString());
        assertEquals(469732, settings.requestCode);
        assertFalse(MySdkItem.instance().haveInter);

        shadowOf(app).grantPermissions(PERMISSIONS);
        // Returning from settings with the permissions now granted makes the tool check again and
        // succeed, which initialises MySdkItem.
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        idle();
        assertTrue(MySdkItem.instance().haveInter);
    }

    @Test
    public void missingOnlyLocationSucceedsWithoutDialog() {
        // Only the two location permissions are then requested, and denying them twice still ends
        // in success with no dialog.
        launch(Arrays.copyOf(PERMISSIONS, 3));
        String[] location = Arrays.copyOfRange(PERMISSIONS, 3, 5);
        assertEquals(Arrays.asList(location), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        answer(location, PackageManager.PERMISSION_DENIED);
        answer(location, PackageManager.PERMISSION_DENIED);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(MySdkItem.instance().haveInter);
    }

    @Test
    public void exitDialogReportsConfirmAndCancelAndDropsFastRepeat() {
        launch(PERMISSIONS);
        MySdkItem.instance().exit(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This call comes within FAST_CLICK_MS of the first, so it is dropped and the same dialog
        // stays.
        MySdkItem.instance().exit(true);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Two seconds takes the clock past the one-second window, so the next call counts as a new
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MySdkItem.instance().exit(true);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, second);
        second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Type 2 is exit: result 1 follows the positive button and 0 follows the negative one.
        assertEquals(Arrays.asList("2,1 退出游戏", "2,0 取消退出"), results());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With no video playing, MySdkItem does not take the press, so the activity calls
        // exit(false) and a new dialog shows.
        activity.onBackPressed();
        assertNotSame(second, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void splashShowsTitleAndDescOrReportsFailure() {
        launch(PERMISSIONS);
        MySdkItem.instance().showSplashAD("Combo time", "Match three");
        idle();
        // The click listener is on the stub's panel, not on its text view, so the click goes to
        // the parent; this gives 3,2 and then 3,3.
        click((View) find(contentRoot(), "Match three").getParent());
        assertEquals(Arrays.asList("3,2 显示广告", "3,3 点击广告"), results());
        click(find(contentRoot(), "Skip"));
        assertNull(find(contentRoot(), "Combo time"));

        // An empty media id makes the stub refuse every later request, so this splash reports 3,0.
        VivoAdManager.getInstance().init(app, "");
        MySdkItem.instance().showSplashAD("Combo time", "Match three");
        idle();
        assertEquals("3,0 广告加载失败", results().get(2));
    }

    @Test
    public void bannerGoesTopOrBottomAndCloses() {
        launch(PERMISSIONS);
        // loc 0 puts the banner at the top and loc 1 at the bottom.
        MySdkItem.instance().showBannerAD(0);
        idle();
        View top = banner();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) top.getLayoutParams()).gravity);
        assertEquals(Arrays.asList("4,2 显示广告"), results());

        // Showing again replaces the old banner instead of adding a second; banner() fails when
        // two are present.
        MySdkItem.instance().showBannerAD(1);
        idle();
        View bottom = banner();
        assertNotSame(top, bottom);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) bottom.getLayoutParams()).gravity);
        // The ad's own Close button reports 4,4, and the next show builds a new view.
        click(find(bottom, "Close"));
        MySdkItem.instance().showBannerAD(1);
        idle();
        assertNotSame(bottom, banner());

        MySdkItem.instance().closeBannerAD();
        idle();
        assertNull(banner());
        // Closing with no banner up still reports 4,4, but with a different message.
        MySdkItem.instance().closeBannerAD();
        assertEquals(Arrays.asList("4,2 显示广告", "4,2 显示广告", "4,4 关闭广告", "4,2 显示广告", "4,4 广告已关闭"), results());
    }

    @Test
    public void interstitialWaitsForPreloadHidesBannerThenRestoresIt() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Only create() runs, and the looper is not idled before showInter, so the request comes
        // while the preload is still pending; the dialog appears only after idle.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        MySdkItem.instance().showInter();
        idle();
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close"));

        MySdkItem.instance().showBannerAD(1);
        idle();
        MySdkItem.instance().showInter();
        idle();
        // The banner is removed while the interstitial is up, and closing the interstitial brings
        // the bottom banner back, which is the last 4,2.
        assertNull(banner());
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close"));
        assertEquals(Arrays.asList("5,2 广告展示成功", "5,4 关闭广告", "4,2 显示广告", "5,2 广告展示成功", "5,4 关闭广告", "4,2 显示广告"), results());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) banner().getLayoutParams()).gravity);
        // Another interstitial is loaded after the one just shown.
        assertTrue(MySdkItem.instance().haveInter);
    }

    @Test
    public void failedInterstitialRequestReportsOnceAndPreloadsSilently() {
        // With an empty media id the preload fails too, yet only the shown request reports 5,0.
        VivoAdManager.getInstance().init(app, "");
        launch(PERMISSIONS);
        MySdkItem.instance().showInter();
        idle();
        assertEquals(Arrays.asList("5,0 广告加载失败"), results());
    }

    @Test
    public void videoReportsStartCompletionAndEarlyCloseThroughActivity() {
        launch(PERMISSIONS);
        MySdkItem.instance().showVideo();
        idle();
        // Pausing stops the stub video's 15-second clock, so 20 paused seconds do not complete it;
        // after resume, 16 seconds exceed the length and completion fires.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(ShadowLog.getLogsForTag("sdk-item").stream().anyMatch(item -> item.msg.equals("complete")));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Closing after completion reports 6,1.
        click(find(contentRoot(), "Close"));

        MySdkItem.instance().showVideo();
        idle();
        // A back press during the video closes it early with 6,0 instead of opening the exit
        // dialog.
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle();
        // A further show plays again with 6,2, so a video is ready after an early close.
        MySdkItem.instance().showVideo();
        idle();
        assertEquals(Arrays.asList("6,2 开始播放", "6,1 播放成功", "6,2 开始播放", "6,0 视频播放未完成", "6,2 开始播放"), results());
    }
}
