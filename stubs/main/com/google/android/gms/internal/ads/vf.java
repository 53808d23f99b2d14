/* Stand-in for AdMob's Custom Tabs helper, which no registry serves: holds the browser session; f(activity) lets go of it. */
package com.google.android.gms.internal.ads;

import android.app.Activity;

import i.TabSession;

public class vf {
    private TabSession session;

    public vf(TabSession session) {
        this.session = session;
    }

    public TabSession a() {
        return session;
    }

    public void f(Activity activity) {
        session = null;
    }
}
