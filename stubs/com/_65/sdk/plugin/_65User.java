/*
 * Stand-in for the 65 channel SDK (sign-in and billing, served by no registry): signs in one local account,
 * made once and kept in the app's SharedPreferences, with a fresh token for each login.
 */
package com._65.sdk.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com._65.sdk.UserExtraData;
import com._65.sdk._65SDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class _65User {
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_EXIT_GAME_DIALOG = 42;

    private static final _65User INSTANCE = new _65User();

    public static _65User getInstance() {
        return INSTANCE;
    }

    public void login() {
        _65SDK sdk = _65SDK.getInstance();
        SharedPreferences account = sdk.getContext().getSharedPreferences("_65sdk_account", Context.MODE_PRIVATE);
        if (!account.contains("s_uid")) {
            account.edit().putString("s_uid", newId()).putString("c_uid", newId()).apply();
        }
        try {
            JSONObject data = new JSONObject()
                    .put("s_uid", account.getString("s_uid", null))
                    .put("c_uid", account.getString("c_uid", null))
                    .put("s_token", newId())
                    .put("appchannel", sdk.getSetting("_65_APP_CHANNEL"))
                    .put("app_project", sdk.getSetting("_65_APP_PROJECT"));
            Log.d(_65SDK.TAG, "login answered " + CODE_LOGIN_SUCCESS + " " + data);
            sdk.getSDKListener().onLoginResult(CODE_LOGIN_SUCCESS, data.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void submitExtraData(UserExtraData data) {
        Log.d(_65SDK.TAG, "submitExtraData " + data);
    }

    /** The stand-in has no exit screen of its own: the game shows its exit dialog. */
    public void exit() {
        _65SDK.getInstance().getSDKListener().onExit(CODE_EXIT_GAME_DIALOG, "exit");
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
