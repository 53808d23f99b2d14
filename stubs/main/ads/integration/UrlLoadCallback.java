/* Stand-in for AdMob's URL-load callback, which no registry serves: gets the loaded value, or null on failure. */
package ads.integration;

interface UrlLoadCallback {
    void onResult(Object result);
}
