/* Stand-in for the 65 channel SDK (sign-in and billing, served by no registry): the game's callbacks. */
package com._65.sdk;

public interface I65SDKListener {
    void onAntiAddiction(int code, String msg);

    void onExit(int code, String msg);

    void onInitResult(int code, String msg);

    void onLoginResult(int code, String data);

    void onLogoutResult(int code, String msg);

    void onPayResult(int code, String msg);

    void onResult(int code, String msg);

    void onSwitchAccount(int code, String msg);
}
