/*
 * Stand-in for the 65 channel SDK (sign-in and billing, served by no registry): keeps the game's listener,
 * answers init from the network check, reads the SDK settings (<meta-data> in the app's manifest) and logs
 * the lifecycle the game forwards to it.
 */
package com._65.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class _65SDK {
    public static final String TAG = "65SDK";
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAIL = 2;

    private static final _65SDK INSTANCE = new _65SDK();

    private I65SDKListener mListener;
    private Activity mContext;

    public static _65SDK getInstance() {
        return INSTANCE;
    }

    public void setSDKListener(I65SDKListener listener) {
        mListener = listener;
    }

    /** The listener that the game registered: the SDK's own account screens answer through it. */
    public I65SDKListener getSDKListener() {
        return mListener;
    }

    public Activity getContext() {
        return mContext;
    }

    public void init(Activity activity) {
        mContext = activity;
        boolean online = SDKTools.isNetworkAvailable(activity);
        int code = online ? CODE_INIT_SUCCESS : CODE_INIT_FAIL;
        Log.d(TAG, "init answered " + code);
        mListener.onInitResult(code, online ? "init success" : "network unavailable");
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public String getGameID() {
        return getSetting("_65_GAME_ID");
    }

    /** One of the SDK settings, the manifest's {@code <meta-data>} entries. */
    public String getSetting(String name) {
        try {
            Context app = mContext.getApplicationContext();
            return String.valueOf(app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig, Activity activity) {
        Log.d(TAG, "onConfigurationChanged " + newConfig.orientation);
    }

    public void onNewIntent(Intent intent, Activity activity) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
}
