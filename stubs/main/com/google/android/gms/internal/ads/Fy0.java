/* Stand-in for AdMob's Custom Tabs provider lookup, which no registry serves: the package of the browser that serves Custom Tabs, or null. */
package com.google.android.gms.internal.ads;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

public final class Fy0 {
    public static String a(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
