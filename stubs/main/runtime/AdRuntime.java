/* Stand-in for AdMob's runtime, which no registry serves: the resources of the loaded ads module, null until one is loaded. */
package runtime;

import android.content.res.Resources;

public final class AdRuntime {
    private static final AdRuntime INSTANCE = new AdRuntime();
    private volatile Resources resources;

    public static AdRuntime getInstance() {
        return INSTANCE;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }
}
