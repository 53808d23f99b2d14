/*
 * Game services that also take pause and resume calls from the host.
 */
package app.core;

public interface LifecycleHandler extends GameServices {
    void onPause();

    void onResume();
}
