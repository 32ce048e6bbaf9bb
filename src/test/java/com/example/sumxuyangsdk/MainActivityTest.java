/*
 * Robolectric tests of MainActivity that watch what it does through messages logged under the
 * SDK's tag, shown dialogs and toasts, and the game WebView's shadow. Helpers build the activity
 * and advance the main looper's clock so that delayed work runs. Other helpers reach the game
 * WebView as the first child of relative_layout, together with its "control" JavaScript bridge.
 * SDK answers are played by calling the listener the activity registered with the _65SDK
 * singleton, and page events by calling the WebView's client directly. Tests that expect the app
 * to end install a SecurityManager that turns System.exit into an exception.
 */
package com.example.sumxuyangsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com._65.sdk.I65SDKListener;
import com._65.sdk._65SDK;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * setup() takes the activity through create, start and resume, so the SDK init and its answer
     * have already happened when it returns; every helper that reads activity needs this first.
     */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Launches and waits out the init countdown and the X5 core wait, until the game page is loading. */
    private void launchGame() {
        launch();
        idle(8000);
    }

    /**
     * Runs each main-looper task due within the next millis and moves the clock on; delayed work
     * such as the HUD timers runs here rather than on its own.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int id(String name, String type) {
        // Looks the id up by name in the app's package; getIdentifier gives 0 when no such
        // resource exists.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private ViewGroup gameLayout() {
        return activity.findViewById(id("relative_layout", "id"));
    }

    private android.webkit.WebView webView() {
        // Assumes the X5 WebView is the layout's first child; with an empty layout this throws
        // rather than returning null.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) gameLayout().getChildAt(0)).getView();
    }

    private String loadedUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private MainActivity.RedJavascriptInterface control() {
        // The shadow hands back the object the activity registered under the name "control", or
        // null when nothing was added under that name.
        return (MainActivity.RedJavascriptInterface) shadowOf(webView()).getJavascriptInterface("control");
    }

    private static I65SDKListener sdkListener() {
        // The listener MainActivity registered; calling it stands for an answer from the SDK's own
        // screens.
        return _65SDK.getInstance().getSDKListener();
    }

    private static String sdkLog() {
        StringBuilder log = new StringBuilder();
        // Messages logged under _65SDK.TAG, in the order written and each ended by a newline, so
        // checks can match whole lines with startsWith and contains.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(_65SDK.TAG)) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /** The HUD's label, or null when no HUD shows. */
    private static String hudLabel() {
        // getShownDialogs can still list dialogs that were later dismissed, hence the isShowing
        // check below.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The content frame's first child is the view handed to setContentView; a HUD built as
            // spinner plus label has exactly two children with the TextView second, which the next
            // line tests.
            ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            if (dialog.isShowing() && box.getChildCount() == 2 && box.getChildAt(1) instanceof TextView) {
                return ((TextView) box.getChildAt(1)).getText().toString();
            }
        }
        return null;
    }

    /**
     * A SecurityException subclass, so the overridden checkExit may throw it and System.exit then
     * unwinds to the test instead of stopping the JVM.
     */
    private static class ExitRequested extends SecurityException {
    }

    /**
     * Passes only if the action reaches System.exit; the test's JVM keeps running, and the earlier
     * security manager is put back in every case.
     */
    private static void assertEndsApp(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so that every other permission check passes, including the one that lets
            // finally put the previous manager back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitRequested();
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the catch below does not take, so a run that
            // never exits fails the test.
            fail("the app did not end");
        } catch (ExitRequested expected) {
            // System.exit was asked for
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void launchShowsTheGameLayoutFullScreenAndInitsTheSdk() {
        launch();
        assertNotNull(gameLayout());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Code 1 is init success; with Robolectric's default connected network, the init answer is
        // the first line logged under the SDK tag.
        assertTrue(sdkLog().startsWith("init answered 1\n"));
    }

    @Test
    public void initAnswerShowsTheHudForTwoSecondsThenSignsIn() {
        launch();
        idle(1000);
        assertEquals("正在初始化中", hudLabel());
        assertFalse(sdkLog().contains("login"));
        // At 2.1 s in total the two-second HUD delay has passed, while at 1 s it had not, so login
        // shows up only between the two checks.
        idle(1100);
        assertTrue(sdkLog().contains("login"));
    }

    @Test
    public void initWithoutNetworkToastsAndDoesNotSignIn() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the SDK's network check false, so init answers 2 and the
        // activity toasts instead of signing in, even after eight seconds.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        idle(8000);
        assertTrue(sdkLog().startsWith("init answered 2\n"));
        assertEquals("初始化失败，请再次连接游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(sdkLog().contains("login"));
    }

    @Test
    public void signInLoadsTheProjectsGameUrlWithTheAccount() {
        launchGame();
        SharedPreferences account = activity.getSharedPreferences("_65sdk_account", 0);
        String url = loadedUrl();
        // s_uid and c_uid come from the SharedPreferences written by the SDK's login; s_token is
        // random for each login, so only its key is checked here.
        assertTrue(url, url.startsWith("https://login-a.example/android/login?s_uid=" + account.getString("s_uid", null)
                + "&c_uid=" + account.getString("c_uid", null) + "&s_token="));
        assertTrue(url, url.endsWith("&gid=1001&ctype=xy"));
    }

    @Test
    public void signInUrlFollowsTheProjectAndSkipsIncompleteData() {
        launchGame();
        // One login payload is used twice with different app_project values, which %s fills in.
        String data = "{\"s_uid\":\"u1\",\"c_uid\":\"c1\",\"s_token\":\"t+1&x=2\",\"appchannel\":\"ch\",\"app_project\":\"%s\"}";
        sdkListener().onLoginResult(4, String.format(data, "jf"));
        // Project jf switches the host to login-b, and s_token is URL-encoded: t+1&x=2 becomes
        // t%2B1%26x%3D2, so its & and = cannot split the query; ctype takes appchannel ch.
        assertEquals("https://login-b.example/android/login?s_uid=u1&c_uid=c1&s_token=t%2B1%26x%3D2&gid=1001&ctype=ch", loadedUrl());
        sdkListener().onLoginResult(4, String.format(data, "other"));
        assertEquals("http://www.baidu.com", loadedUrl());
        sdkListener().onLoginResult(4, "{\"s_uid\":\"u2\",\"c_uid\":\"c2\",\"appchannel\":\"ch\",\"app_project\":\"xy\"}");
        assertEquals("http://www.baidu.com", loadedUrl());
    }

    @Implements(android.webkit.WebView.class)
    public static class DebuggingShadowWebView extends ShadowWebView {
        /**
         * Stays null until the activity calls setWebContentsDebuggingEnabled, so the later check
         * needs an explicit false to pass.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadowWebView.class)
    public void gamePageWaitsForTheX5CoreThenLoadsInAWebViewWithTheBridge() {
        launch();
        // At 2.5 s the X5-core toast has shown and no WebView has been added yet.
        idle(2500);
        assertEquals("正在加载游戏内核，请稍候...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, gameLayout().getChildCount());
        idle(1000);
        // The label must read 倒计时, two spaces, one digit, two spaces, then 秒; the label itself is
        // the failure message.
        assertTrue(hudLabel(), hudLabel().matches("倒计时 {2}\\d {2}秒"));
        idle(4500);
        // By 8 s in all, the WebView is in the layout, its bridge is registered and the login URL
        // is loaded, with content debugging switched off.
        assertEquals(1, gameLayout().getChildCount());
        assertNotNull(control());
        assertTrue(loadedUrl().startsWith("https://login-a.example/android/login?"));
        assertEquals(false, DebuggingShadowWebView.debugging);
    }

    @Test
    public void pageClientShowsTheOverlayWhileLoadingAndKeepsWebLinksInPlace() {
        launchGame();
        android.webkit.WebView view = webView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, loadedUrl(), null);
        // A second start must not stack another overlay: two children means the WebView plus one
        // overlay.
        client.onPageStarted(view, loadedUrl(), null);
        assertEquals(2, gameLayout().getChildCount());
        client.onPageFinished(view, loadedUrl());
        // Finishing takes the overlay away and leaves no HUD showing.
        assertEquals(1, gameLayout().getChildCount());
        assertEquals(null, hudLabel());

        // A URL on the current login host returns true and is loaded in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://login-a.example/next"));
        assertEquals("https://login-a.example/next", loadedUrl());
        // A different http host also returns true but stays out of the WebView; the next started
        // activity carries it as its data.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/"));
        assertEquals("https://login-a.example/next", loadedUrl());
        assertEquals("http://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // A non-web scheme returns false, leaving it to the WebView, and loadUrl is not called.
        assertFalse(client.shouldOverrideUrlLoading(view, "weixin://pay"));
        assertEquals("https://login-a.example/next", loadedUrl());

        boolean[] cancelled = {false};
        // Only cancel is overridden, so the flag shows whether the client refused the page on this
        // untrusted-certificate error.
        client.onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, loadedUrl()));
        assertTrue(cancelled[0]);
    }

    @Test
    public void serviceActionSendsTheRoleDataToTheSdk() {
        launchGame();
        // The bridge expects body to name the action and the fields nested under json.json.
        control().postMessage("{\"body\":\"serviceAction\",\"json\":{\"json\":{\"serverId\":\"7\",\"serverName\":\"七区\","
                + "\"roleId\":\"r9\",\"roleName\":\"侠客\",\"roleType\":\"3\",\"roleLevel\":\"30\"}}}");
        // serverId "7" arrives as the number 7, dataType=3 matches the roleType of 3, and
        // createRoleTime, a time, is left out of the check.
        assertTrue(sdkLog(), sdkLog().contains("submitExtraData UserExtraData{dataType=3, serverID=7, serverName=七区,"
                + " roleID=r9, roleName=侠客, roleLevel=30, createRoleTime="));
    }

    @Test
    public void serviceActionTakesDefaultsAndIgnoresWhatIsNotJson() {
        launchGame();
        // A message that is not JSON is dropped without reaching the SDK.
        control().postMessage("not json");
        assertFalse(sdkLog().contains("submitExtraData"));
        control().postMessage("{\"body\":\"serviceAction\",\"json\":{\"json\":{}}}");
        // An empty role object falls back to dataType 1, server 101 named 1区, and role 666666
        // named 天下无贼 at level 1.
        assertTrue(sdkLog(), sdkLog().contains("submitExtraData UserExtraData{dataType=1, serverID=101, serverName=1区,"
                + " roleID=666666, roleName=天下无贼, roleLevel=1, createRoleTime="));
    }

    @Test
    public void purchaseActionSendsTheOrderToPayWithTheLastRoleLevel() {
        launchGame();
        // Sets the role level that the later purchase reuses.
        control().postMessage("{\"body\":\"serviceAction\",\"json\":{\"json\":{\"roleLevel\":\"30\"}}}");
        control().postMessage("{\"body\":\"purchaseAction\",\"json\":{\"json\":{\"gameOther\":\"extra\","
                + "\"transactionId\":\"T100\",\"serverId\":\"7\",\"apId\":\"p6\",\"price\":\"6.8\",\"roleId\":\"r9\","
                + "\"roleName\":\"侠客\",\"productName\":\"60元宝\",\"productDesc\":\"元宝\",\"serverName\":\"七区\"}}}");
        // 100 ms of looper time pass before the log is read, so a pay call posted to the main
        // looper has run.
        idle(100);
        // apId goes to productId, transactionId to orderID and gameOther to extension; price 6.8
        // becomes 6 with its fraction dropped, roleLevel 30 comes from the earlier serviceAction,
        // and buyNum 1, coinNum 100, ratio 1 and vip 1 came from no message.
        assertTrue(sdkLog(), sdkLog().contains("pay PayParams{productId=p6, productName=60元宝, productDesc=元宝,"
                + " price=6, buyNum=1, coinNum=100, ratio=1, orderID=T100, extension=extra, roleId=r9, roleName=侠客,"
                + " roleLevel=30, vip=1, serverId=7, serverName=七区, appName=XY Game}"));
    }

    @Test
    public void purchaseBeforeAnyRoleDataPaysAtLevelOne() {
        launchGame();
        control().postMessage("{\"body\":\"purchaseAction\",\"json\":{\"json\":{\"price\":\"1\"}}}");
        idle(100);
        // With no earlier serviceAction the order carries roleLevel 1.
        assertTrue(sdkLog(), sdkLog().contains(", roleLevel=1, "));
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsStayOrEnd() {
        launchGame();
        // Back opens the exit dialog instead of finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // remain_game closes the dialog and keeps the activity running.
        dialog.findViewById(id("remain_game", "id")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        // exit_game must reach System.exit, checked on the dialog shown after the second back
        // press.
        assertEndsApp(() -> again.findViewById(id("exit_game", "id")).performClick());
    }

    @Test
    public void sdkExitAnswerFinishesAndEndsTheApp() {
        launch();
        // Code 34 from the SDK ends the app.
        assertEndsApp(() -> sdkListener().onExit(34, "exit"));
        // Still true after the exit was stopped, so finish() ran before System.exit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutShowsTheHudForThreeSecondsThenKillsTheProcess() {
        launchGame();
        // The HUD shows for three seconds: at 1 s it is up and the activity lives; at 3.1 s it is
        // gone, the activity is finishing and the process was killed.
        sdkListener().onLogoutResult(8, "logout");
        idle(1000);
        assertEquals("即将退出游戏，请重新登陆", hudLabel());
        assertFalse(activity.isFinishing());
        idle(2100);
        assertEquals(null, hudLabel());
        assertTrue(activity.isFinishing());
        // ShadowProcess records killProcess instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void switchAccountSignsInAgainAndLoadsTheNewUrl() {
        launchGame();
        String before = loadedUrl();
        sdkListener().onSwitchAccount(35, "switch");
        // The HUD shows at once, without any idling.
        assertEquals("请稍候...", hudLabel());
        // The new URL differs because each sign-in by _65User.login carries a new random s_token.
        assertNotEquals(before, loadedUrl());
        assertTrue(loadedUrl().startsWith("https://login-a.example/android/login?"));
    }

    @Test
    public void lifecycleReachesTheSdkAndTheWebView() {
        launchGame();
        android.webkit.WebView view = webView();
        // The WebView follows the activity: pausing the activity pauses the WebView, resuming
        // resumes it, and destroying it destroys the WebView.
        controller.pause().stop();
        assertTrue(shadowOf(view).wasOnPauseCalled());
        controller.restart().resume();
        assertTrue(shadowOf(view).wasOnResumeCalled());
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        // A copy of the current configuration is enough to trigger onConfigurationChanged.
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        // Request code 7 and result 0 must reach the SDK, which logs them as onActivityResult 7 0.
        shadowOf(activity).callOnActivityResult(7, 0, null);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(view).wasDestroyCalled());
        // Read after destroy so that onDestroy is logged too.
        String log = sdkLog();
        for (String event : new String[] {"onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onConfigurationChanged", "onActivityResult 7 0", "onDestroy"}) {
            assertTrue(event, log.contains(event));
        }
    }
}
