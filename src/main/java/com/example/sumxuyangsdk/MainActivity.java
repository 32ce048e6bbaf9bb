/*
 * Hosts a web game inside a full-screen Activity, driven by the _65SDK callbacks: onCreate
 * registers a listener and calls init. A successful init starts a two-second countdown and then
 * login. A successful login builds a login address from the returned tokens and passes it to
 * loadUrl. loadUrl waits for the X5 web core when it cannot be loaded yet, ending the wait on the
 * core's callback or a countdown, whichever comes first, then creates the WebView once and loads
 * the page. The page talks back through a JavaScript bridge that reports role data or starts a
 * payment, and the fields timer, loginUrl and mRoleLevel are shared between these callbacks.
 */
package com.example.sumxuyangsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com._65.sdk.I65SDKListener;
import com._65.sdk.PayParams;
import com._65.sdk.SDKTools;
import com._65.sdk.UserExtraData;
import com._65.sdk._65SDK;
import com._65.sdk.plugin._65Pay;
import com._65.sdk.plugin._65User;
import com._65.sdk.utils.Phoneuitl;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layouts, ids and styles are all looked up by name through getResources().getIdentifier, which
 * returns 0 when a name is absent, so renaming a resource breaks those lookups at runtime rather
 * than at build time.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity {
    /**
     * Role level last reported by a serviceAction message from the page; purchaseAction reads it
     * and uses level 1 while it is still null or empty.
     */
    private String mRoleLevel;
    /**
     * Container from the activity_main layout; initWebView empties it and places the WebView in
     * it, and the loading overlay is added on top during each page load.
     */
    private RelativeLayout mRelativeLayout;

    private WebView mWebView;
    /**
     * Set once the X5 view init callback fires or the wait in loadUrl times out; once true,
     * loadUrl skips the wait and loads directly.
     */
    protected boolean isTbsInit = false;

    /**
     * Overlay inflated in onPageStarted and removed either by the next onPageStarted or by
     * onPageFinished; null until the first page starts.
     */
    private View mLoadingView;
    /**
     * Created in initView and may stay null if creation threw, which is why every use of it sits
     * inside a try/catch.
     */
    private KProgressHUD progressHUD;

    /**
     * Holds whichever countdown was started last: the X5 wait in loadUrl, the post-init delay or
     * the logout delay. initFinish and onDestroy cancel whatever it holds, and onViewInitFinished
     * treats any non-null value as a pending X5 wait.
     */
    private CountDownTimer timer;
    /**
     * Address most recently passed to loadUrl; initFinish reloads it and the WebViewClient
     * compares link hosts against it.
     */
    private String loginUrl;
    private Activity loadActivity;

    /**
     * Longest wait in milliseconds for the X5 core before the page is loaded anyway.
     */
    protected int totalMillis = 5000;

    /**
     * Receives the outcome of QbSdk.initX5Environment, which loadUrl starts.
     */
    protected QbSdk.PreInitCallback qbCallBack = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {
            Log.e("webgame", "onCoreInitFinished");
        }

        /* 内核初始化结束后，如仍在倒计时等待，则立即加载等待中的地址 */
        @Override
        public void onViewInitFinished(boolean isX5Core) {
            Log.e("webgame", "onViewInitFinished = " + isX5Core);
            // The flag is set even when no wait is pending, so a later loadUrl loads straight
            // away; initFinish runs only while timer is non-null.
            isTbsInit = true;
            if (timer != null) {
                initFinish();
            }

        }
    };

    /**
     * Ends the X5 wait, whichever of the core callback or the countdown arrives first: it cancels
     * and clears the timer, then sets isTbsInit before calling loadUrl so that call takes the
     * direct path instead of starting another wait. Clearing timer also keeps onViewInitFinished
     * from calling this again after a timeout.
     */
    private void initFinish() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        isTbsInit = true;
        loadUrl(this,loginUrl);
    }

    /**
     * Builds the non-cancellable spinner with a 0.5 dim, then finds the container; it must run
     * after setContentView, because findViewById searches the content that call set.
     */
    @JavascriptInterface
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        try {
            progressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请稍候...")
                    .setCancellable(false)
                    .setDimAmount(0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRelativeLayout = findViewById(getResources().getIdentifier("relative_layout", "id", getPackageName()));
    }

    /**
     * Hides the spinner; a null or failing HUD is printed instead of thrown, so callers need no
     * checks.
     */
    public void dismissLoading() {
        try {
            progressHUD.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the single WebView, replacing everything in the container, and configures it;
     * loadUrl calls it only while mWebView is null, so it runs once per Activity instance.
     */
    @JavascriptInterface
    protected void initWebView(final Activity activity) {
        mRelativeLayout.removeAllViews();
        mWebView = new WebView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRelativeLayout.addView(mWebView, layoutParams);
        WebSettings webSettings = mWebView.getSettings();

        webSettings.getUserAgentString();

        // A text zoom of 100 keeps page font sizes from following the system font scale.
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        // The cache mode is chosen once, at creation: with a network it caches normally, without
        // one it prefers cached content even when stale.
        if (SDKTools.isNetworkAvailable(activity)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // 1024 * 1024 * 800 = 838,860,800 bytes, an 800 MiB cap for the app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 800);
        webSettings.setJavaScriptEnabled(true);

        // Exposes RedJavascriptInterface to page scripts under the name control, so the page calls
        // control.postMessage with a JSON string.
        mWebView.addJavascriptInterface(new RedJavascriptInterface(), "control");
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // The app cache and the database share one directory under the app's private files
        // directory.
        final String cachePath = activity.getFilesDir().getAbsolutePath() + "/webcache";

        webSettings.setAppCachePath(cachePath);
        webSettings.setDatabasePath(cachePath);

        // Only low, medium and high densities pick a default zoom; any other density, such as
        // xhdpi, keeps the WebView default.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setNeedInitialFocus(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Guarded because the X5 extension can be null, as the log in loadUrl also checks; without
        // it only the scrollbar calls above apply.
        if (mWebView.getX5WebViewExtension() != null) {
            mWebView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            mWebView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            mWebView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Turns on remote debugging of the platform WebView only when the app is built debuggable;
        // the static method is called through reflection, and any failure is ignored so setup
        // continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", Boolean.TYPE);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                }
            } catch (Exception ignored) {

            }
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are taken over: a link whose host equals loginUrl's
                // host loads in this WebView, any other host goes to an external app via
                // ACTION_VIEW, and returning false leaves other schemes to the WebView. Example:
                // with loginUrl on host a, a link to host a stays here and a link to host b opens
                // outside.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(loginUrl).getHost())) {
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each load a hardware layer is set, then the overlay from onPageStarted is
                // removed and the spinner hidden.
                mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                mRelativeLayout.removeView(mLoadingView);

                dismissLoading();

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The previous overlay is removed first so repeated starts, such as redirects,
                // never stack overlays; the overlay reuses the activity_main layout.
                mRelativeLayout.removeView(mLoadingView);
                mLoadingView = View.inflate(MainActivity.this, getResources().getIdentifier("activity_main", "layout", getPackageName()), null);
                mRelativeLayout.addView(mLoadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // Cancels the load on any certificate error, so such pages are not shown.
                sslErrorHandler.cancel(); // Android默认的处理方式
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                        WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {


                return super.shouldInterceptRequest(webView, url);
            }
        });

    }


    /**
     * Shows the spinner, records url in loginUrl, and either loads at once or, when the X5 core
     * can't be loaded yet and no init has finished, starts the X5 init plus a countdown of
     * totalMillis. The wait ends in initFinish, which calls this method again with the stored url.
     */
    public void loadUrl(Activity activity, String url) {
        showLoading();
        try {

            progressHUD.setLabel("请稍候...");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("webgame", "canLoadX5 = " + QbSdk.canLoadX5(activity));
        Log.e("webgame", "canLoadX5FirstTimeThirdApp = " + QbSdk.canLoadX5FirstTimeThirdApp(activity));
        // Stored before the check so initFinish can reload it after the wait.
        loginUrl = url;
        // Waits only if neither flag says the core is ready; after initFinish, isTbsInit is true,
        // so the second call falls through to loading.
        if (!isTbsInit&&!QbSdk.canLoadX5(activity)){
            loadActivity = activity;
            Log.e("webgame", "正在加载游戏内核，请稍候...");
            Toast.makeText(activity, "正在加载游戏内核，请稍候...", Toast.LENGTH_LONG).show();
            QbSdk.initX5Environment(activity, qbCallBack);
            // Countdown of totalMillis with 1000 ms ticks; if the core callback has not ended the
            // wait first, onFinish loads anyway.
            timer = new CountDownTimer(totalMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // Whole seconds left, truncated by integer division: 4999 ms left reads as
                        // 4.
                        progressHUD.setLabel("倒计时  " + millisUntilFinished / 1000 + "  秒");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinish() {
                    Log.e("webgame", " 强制加载");
                    initFinish();
                }
            };
            timer.start();
            return ;
        }
        // Created lazily here, so configuration happens only after the X5 wait has ended.
        if (mWebView == null) {
            Log.e("webgame", "初始化webview，请稍后");
            Log.e("webgame", "isTbsInit = " + isTbsInit);
            initWebView(activity);
        }
        Log.e("webgame", "开始加载网页");
        Log.e("webgame", "getX5WebViewExtension = " + (mWebView.getX5WebViewExtension() == null));
        mWebView.loadUrl(url);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _65SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back never closes the Activity directly; the SDK's exit flow runs and its result arrives in
     * onExit.
     */
    @Override
    public void onBackPressed() {
        _65User.getInstance().exit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        _65SDK.getInstance().onConfigurationChanged(newConfig, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, so the title bar is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hides the navigation bar in sticky immersive mode; the later call ORs the layout flags
        // into the current value so these bits are kept.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // P以上android全面屏全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On Android P and later, content extends into the display cutout on the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // end fullscreen
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initView depends on this content being set, so it follows directly.
        setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
        initView();
        // The listener is set before init is called, and the results of init and of the later
        // login, logout, exit and account switch calls arrive here.
        _65SDK.getInstance().setSDKListener(new I65SDKListener() {
            @Override
            public void onAntiAddiction(int code, String msg) {

            }

            @Override
            public void onExit(int code, String msg) {
                // Codes 8 and 34 close the app at once; code 42 asks through a dialog; any other
                // code is ignored.
                switch (code) {
                    case 8:
                    case 34: {
                        MainActivity.this.finish();
                        System.exit(0);
                        break;
                    }
                    case 42: {
                        // The dialog layout and its two buttons, exit_game and remain_game, are
                        // found by name; exit_game ends the process and remain_game only closes
                        // the dialog.
                        View dialogView = getLayoutInflater().inflate(getResources().getIdentifier("xy_exit_dialog", "layout", getPackageName()), null);
                        final AlertDialog dialog = new AlertDialog
                                .Builder(MainActivity.this, getResources().getIdentifier("AlertDialog", "style", getPackageName())).create();
                        if (dialogView != null) {
                            dialog.setView(dialogView);
                        }
                        dialogView.findViewById(getResources().getIdentifier("exit_game", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                System.exit(0);
                                MainActivity.this.finish();
                            }
                        });
                        dialogView.findViewById(getResources().getIdentifier("remain_game", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    }
                }
            }

            @Override
            public void onInitResult(final int code, String msg) {
                // Posted to the main thread so the countdown and the Toast are created there and
                // the timer callbacks run there too.
                _65SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 waits two seconds with the spinner shown, then starts login; any
                        // other code only shows a Toast, with no automatic retry.
                        if (code == 1) {
                            timer = new CountDownTimer(2000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        progressHUD.setLabel("正在初始化中");
                                        showLoading();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    Log.e("webgame", " 强制加载");
                                    dismissLoading();
                                    _65User.getInstance().login();
                                }
                            };
                            timer.start();
                        } else {
                            Toast.makeText(MainActivity.this, "初始化失败，请再次连接游戏", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onLoginResult(int code, String data) {
                // Only code 4 loads the game; data is parsed as JSON whose s_token, c_uid, s_uid,
                // appchannel and app_project fields must all be present, or getString throws and
                // nothing loads.
                if (code == 4) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String st = jsonObject.getString("s_token");
                        String cu = jsonObject.getString("c_uid");
                        String su = jsonObject.getString("s_uid");
                        String appchannel = jsonObject.getString("appchannel");
                        String app_project = jsonObject.getString("app_project");
                        String url = null;
                        // app_project selects the login address; any other value leaves url null,
                        // and a fixed fallback address is loaded without the parameters.
                        if ("jf".equals(app_project)) {
                            url = "https://login-b.example/android/login";
                        } else if ("xy".equals(app_project)) {
                            url = "https://login-a.example/android/login";
                        }

                        // Each value except the game id goes through Uri.encode, so a user id such
                        // as a b becomes a%20b in the query.
                        String newUrl = url == null ? "http://www.baidu.com" : url+"?s_uid="+Uri.encode(su)+"&c_uid="+Uri.encode(cu)+"&s_token="+Uri.encode(st)+"&gid="+_65SDK.getInstance().getGameID()+"&ctype="+Uri.encode(appchannel);
                        loadUrl(MainActivity.this, newUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }



            @Override
            public void onLogoutResult(int code, String msg) {
                // Code 8 shows the notice for three seconds, then finishes the Activity and kills
                // the process.
                if (code == 8) {
                    //处理退出游戏
                    Log.e("webgame", "loginOutSuccess  onLogoutResult");
                    timer = new CountDownTimer(3000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                progressHUD.setLabel("即将退出游戏，请重新登陆");
                                showLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            Log.e("webgame", " 强制加载");
                            dismissLoading();
                            MainActivity.this.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    };
                    timer.start();
                }
            }

            @Override
            public void onPayResult(int code, String msg) {

            }

            @Override
            public void onResult(int code, String msg) {

            }


            @Override
            public void onSwitchAccount(int code, String msg) {
                // Code 35 starts a new login, whose result comes back through onLoginResult and
                // loads the page again in the existing WebView.
                if (code == 35) {
                    _65User.getInstance().login();
                }
            }


        });
        _65SDK.getInstance().init(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView and cancels the countdown held in timer, so that timer's callbacks
        // no longer run after the Activity is gone.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        _65SDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        _65SDK.getInstance().onNewIntent(intent, this);
    }

    @Override
    protected void onPause() {
        _65SDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        _65SDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        Log.e("webgame", "onResume");
        // Pairs with onStop, which pauses the WebView and its timers while the Activity is hidden;
        // before the first page mWebView is null and both steps are skipped.
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
        _65SDK.getInstance().onResume();
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        _65SDK.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }

        _65SDK.getInstance().onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {

            Log.e("webgame", "onWindowFocusChanged:true");
        } else {

            Log.e("webgame", "onWindowFocusChanged:false");
        }
    }

    /**
     * Shows the spinner; as with dismissLoading, failures are printed instead of thrown.
     */
    public void showLoading() {
        try {
            progressHUD.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridge object reached from page script as control; the pay request is posted to the main
     * thread through runOnMainThread, while role data is submitted on the calling thread.
     */
    public class RedJavascriptInterface {
         /**
         * 定义js接口
         */

        @JavascriptInterface
        @SuppressLint("SetJavaScriptEnabled")
        public void postMessage(String text) {
            // Expects JSON with a body field naming the action and the payload nested under
            // json.json; any other body is ignored, and JSON errors are only printed.
            Log.e("sss", text);
            try {
                JSONObject jsonObject = new JSONObject(text);
                String body = jsonObject.getString("body");
                if (body.equals("serviceAction")) {
                    // The payload sits two levels deep under the key json, so both getJSONObject
                    // calls are needed.
                    jsonObject = jsonObject.getJSONObject("json");
                    jsonObject = jsonObject.getJSONObject("json");

                    // Missing fields fall back to fixed defaults, for example a missing serverId
                    // becomes 101; serverId and roleType are then parsed as integers.
                    String regionID = jsonObject.optString("serverId", "101");
                    String regionName = jsonObject.optString("serverName", "1区");
                    String roleID = jsonObject.optString("roleId", "666666");
                    String roleName = jsonObject.optString("roleName", "天下无贼");
                    String roleType = jsonObject.optString("roleType", "1");
                    // Kept in the field so a later purchaseAction can send the same level.
                    mRoleLevel = jsonObject.optString("roleLevel", "1");
                    UserExtraData ued = new UserExtraData();

                    ued.setDataType(Integer.valueOf(roleType));//只能为整型,不能为字符串

                    ued.setRoleLevel(mRoleLevel);
                    ued.setRoleName(roleName);
                    ued.setServerID(Integer.valueOf(regionID));
                    ued.setRoleID(roleID);
                    ued.setServerName(regionName);
                    // createTime是角色创建时间，为秒级别的Unix时间戳
                    ued.setCreateRoleTime(System.currentTimeMillis() / 1000);
                    _65User.getInstance().submitExtraData(ued);
                } else if (body.equals("purchaseAction")) {
                    jsonObject = jsonObject.getJSONObject("json");
                    jsonObject = jsonObject.getJSONObject("json");
                    // Unlike serviceAction, missing fields here become empty strings, with no
                    // defaults.
                    final String gameOther = jsonObject.optString("gameOther");
                    final String transactionId = jsonObject.optString("transactionId");
                    final String sid = jsonObject.optString("serverId");
                    final String apid = jsonObject.optString("apId");
                    final String price = jsonObject.optString("price");//price代表充值的具体金额
                    Log.e("price",price);
                    final String role = jsonObject.optString("roleId");
                    final String roleName = jsonObject.optString("roleName");
                    final String productName = jsonObject.optString("productName");
                    final String productDesc = jsonObject.optString("productDesc");
                    final String sname = jsonObject.optString("serverName");
                    _65SDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {

                            PayParams payParams = new PayParams();
                            payParams.setBuyNum(1);//必填：购买数量  只能为1
                            payParams.setCoinNum(100);//必填：购买商品总数量，即支付金额与游戏币的比例,比如：1元 = 100元宝，那么coinNum=100
                            payParams.setExtension(gameOther);// 选填：透传字段
                            // The price string is parsed as a float and truncated toward zero, so
                            // 6.99 becomes 6 and 30 stays 30.
                            payParams.setPrice((int) Float.parseFloat(price));//必填：充值金额
                            payParams.setProductName(productName);//必填：商品名
                            payParams.setProductDesc(productDesc);//商品描述
                            payParams.setRoleId(role);//必填：角色ID
                            // mRoleLevel is null or empty until a serviceAction has been received,
                            // in which case level 1 is sent.
                            if (!TextUtils.isEmpty(mRoleLevel)) {
                                payParams.setRoleLevel(Integer.valueOf(mRoleLevel));//必填：角色等级
                            }else {
                                payParams.setRoleLevel(1);
                            }

                            payParams.setRoleName(roleName);//必填：角色名
                            payParams.setServerId(sid);//必填：服务器ID
                            payParams.setServerName(sname);//必填：服务器名
                            payParams.setVip("1");//必填：VIP等级
                            payParams.setProductId(apid);//必填：商品ID
                            payParams.setRatio(1);//必填：游戏内货币与人民币兑换比例，换算方式见上方coinNum
                            payParams.setOrderID(transactionId);
                            payParams.setAppName(Phoneuitl.getAppName(getApplicationContext(),getPackageName()));
                            _65Pay.getInstance().pay(payParams);


                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
