/* Stand-in for the 65 channel SDK (sign-in and billing, served by no registry): logs the order, never pays it. */
package com._65.sdk.plugin;

import android.util.Log;

import com._65.sdk.PayParams;
import com._65.sdk._65SDK;

public class _65Pay {
    public static final int CODE_PAY_FAIL = 11;

    private static final _65Pay INSTANCE = new _65Pay();

    public static _65Pay getInstance() {
        return INSTANCE;
    }

    public void pay(PayParams params) {
        Log.d(_65SDK.TAG, "pay " + params);
        _65SDK.getInstance().getSDKListener().onPayResult(CODE_PAY_FAIL, "unpaid: no billing service here");
    }
}
