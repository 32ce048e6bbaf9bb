/* Stand-in for the 65 channel SDK (sign-in and billing, served by no registry): the app label look-up. */
package com._65.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Phoneuitl {
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
