/* Stand-in for AdMob's legacy ad WebViewClient, which no registry serves: the client with the arguments it was made with. */
package com.google.android.gms.internal.ads;

public class Ot extends nt {
    public final Lc lc;
    public final boolean flag;
    public final MT mt;

    public Ot(ct view, Lc lc, boolean flag, MT mt) {
        super(view);
        this.lc = lc;
        this.flag = flag;
        this.mt = mt;
    }
}
