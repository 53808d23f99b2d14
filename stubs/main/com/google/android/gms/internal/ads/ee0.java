/* Stand-in for AdMob's file-path helper, which no registry serves: a(policy, dir, name) is the path of name inside dir. */
package com.google.android.gms.internal.ads;

import java.io.File;

public final class ee0 {
    public static String a(de0 policy, File dir, String name) {
        return new File(dir, name).getPath();
    }
}
